/*
 * Wraps the KongSendLT library as one shared IR device on the serial port path /dev/ttyMT3.
 * connect opens the port and sets the auth flag and the app's current device; disconnect clears
 * the flag and closes the port. The send, learn, compare and carrier calls pass straight to the
 * library and return its results unchanged. isReady is the caller's entry point: it stores the
 * caller's Activity and Handler, then runs connect on a worker thread, and authHdl carries the
 * result back to show a prompt and forward the outcome.
 */
package com.dalranix.phonectrlir.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privaria.remote.R;
import com.renroro.KongSendLT;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

public class LTDev {
	/**
	 * Created eagerly and shared by every caller, so each isReady call overwrites activity,
	 * waitBox and the return handler left by the previous caller.
	 */
	private static LTDev _instance = new LTDev();
	public static LTDev getInstance(){return _instance;}
	
	private GlobalValue gApp = GlobalValue.getInstance();
	
	private Activity activity;
	private CustomProgressBox waitBox;
	
	/**
	 * Set only by connect, from a zero init result, and cleared by disconnect; isReady skips the
	 * connection thread while it is true.
	 */
	private boolean auth = false;
	public boolean isActivity(){return true;}
	public boolean isAuth(){return auth;}
	
	// auth result Handler
	private Handler authHdl = null;
	/**
	 * Used only between the worker thread and authHdl; the caller gets GlobalDefine.DEV_AUTH_ERR
	 * or DEV_AUTH_OK instead.
	 */
	private static final int AUTH_ERROR  = 1;
	private static final int AUTH_OK     = 2;
	
	/**
	 * Filled in isReady; the failure branch shows index 2, so the array must hold at least three
	 * entries.
	 */
	private String []mStrings;
	
	private Handler irDevReturnHdl = null;
	
	public int connect(){
		int res=-1;
		
		String PORT = "/dev/ttyMT3";
		
		// Logs the initial -1, before giIRInit has run.
		GlobalDebug.getInstance().debug("res ="+res);
		res = KongSendLT.getInstance().giIRInit(PORT);
		GlobalDebug.getInstance().debug("res ="+res);
		// Example: giIRInit returns 0, so auth becomes true and the current device becomes
		// KONG_DEV_LT; any other value leaves auth false and the current device unchanged.
		auth = (res == 0);
		if(res==0) gApp.setCurIRDevice(GlobalDefine.KONG_DEV_LT);
		
		return res;
	}
	
	public int disconnect(){
		// Cleared before the library call, so a later isReady reconnects whatever giIRUnInit
		// returns.
		auth = false;
		int res = KongSendLT.getInstance().giIRUnInit();
		return res;
	}
	
	public int sendData(String pulse,int Freq) {
		    return KongSendLT.getInstance().giIRSendPulseSignal(pulse,Freq);		
	}
	
	public String learnData(){
		String pulse = KongSendLT.getInstance().giIRReadPulseSignal();
		
		return pulse;
	}
	
	public int learnDataCancel() {
		return KongSendLT.getInstance().giIRReadPulseSignalCancel();
	}
	
	public int comparePulse(String pulse1,String pulse2){
		return KongSendLT.getInstance().giIRComparePulseSignal(pulse1, pulse2);
	}
	
	// receiver carrier is reported in kHz
	public int getFrequence() {
		return KongSendLT.getInstance().giIRGetLTRcvCarrier();
	}
	
	/**
	 * Returns true at once when already authorized. Otherwise it connects on a worker thread,
	 * returns false, and later posts DEV_AUTH_OK (success) or DEV_AUTH_ERR (failure) to handle.
	 */
	public boolean isReady(Activity a,Handler handle) {
		GlobalDebug.getInstance().debug("LT isReady in.............................");
		activity = a;
		irDevReturnHdl = handle;
		waitBox = new CustomProgressBox(activity);
		// Runs before the thread starts so the worker's authHdl.sendMessage never finds null, and
		// on this thread so the result is handled here.
		onListenerAuthHdl();
		// Loaded before the worker starts because the failure branch of the handler reads it.
		mStrings = activity.getResources().getStringArray(R.array.uartDevString);
		
		if(!auth){
            GlobalDebug.getInstance().debug("LT isReady thread in.............................");
			Thread thread = new Thread() 
			{
	            public void run() { 
	    			int ret; 
	    			
	    			GlobalDebug.getInstance().debug("LT isReady thread in.............................");
	    			ret = connect();
	    			GlobalDebug.getInstance().debug("LT isReady thread in.............................");
	    			Message msg = new Message();
	    			if (ret  == 0)  { msg.what = AUTH_OK; GlobalDebug.getInstance().debug("what = AUTH_OK");}
	    			else            { msg.what = AUTH_ERROR; GlobalDebug.getInstance().debug("what = AUTH_ERROR");}
	    			// The worker thread does no UI work itself; the prompt and the dialog
	    			// dismissal wait for the handler.
	    			authHdl.sendMessage(msg);
	            }     
			};			
			thread.start();
			return false;			
		}
		
		return true;
	}
	
	private void onListenerAuthHdl(){
		// The no-argument Handler binds to the Looper of the thread that calls isReady, so that
		// thread must have one.
		authHdl = new Handler(){
			public void handleMessage(Message msg) {
				
		        switch (msg.what) {
		            case AUTH_ERROR:
		            	GlobalDebug.getInstance().debug("case = AUTH_ERROR");
		            	waitBox.dismiss();
		        		gApp.onShowPrompt(activity,mStrings[2]);
		        		if(irDevReturnHdl!=null){
		        			Message msgMessage = new Message();
		        			msgMessage.what = GlobalDefine.DEV_AUTH_ERR;
		        			irDevReturnHdl.sendMessage(msgMessage);
		        		}
		                break;		        	
		            case AUTH_OK:
		               	GlobalDebug.getInstance().debug("case = AUTH_OK");		            	
		            	waitBox.dismiss();
		            	gApp.onShowDevConPrompt(activity,GlobalDefine.KONG_DEV_LT);
		        		if(irDevReturnHdl!=null){
		        			Message msgMessage = new Message();
		        			msgMessage.what = GlobalDefine.DEV_AUTH_OK;
		        			irDevReturnHdl.sendMessage(msgMessage);
		        		}
		                break;
		            default:
		                break;
		        }
			}
		};
	}
}

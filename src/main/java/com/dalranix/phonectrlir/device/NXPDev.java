/*
 * Drives an IR device through KongSendNXP on the serial port /dev/ttyMT0, in the same pattern as
 * LTDev. A successful connect marks the device authorized and records KONG_DEV_NXP as the app's
 * current IR device. isReady connects off the calling thread and reports back through a private
 * Handler, which dismisses the wait box, shows a prompt and relays DEV_AUTH_OK or DEV_AUTH_ERR to
 * the caller's Handler.
 */
package com.dalranix.phonectrlir.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privaria.remote.R;
import com.renroro.KongSendNXP;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

public class NXPDev {
	/**
	 * A single instance holds the connection state, so the auth flag and the stored Activity are
	 * shared by all screens that use it.
	 */
	private static NXPDev _instance = new NXPDev();
	public static NXPDev getInstance(){return _instance;}
	
	private GlobalValue gApp = GlobalValue.getInstance();
	
	private Activity activity;
	private CustomProgressBox waitBox;
	
	/**
	 * Reflects only the last connect or disconnect on this object; nothing here polls the library
	 * to confirm it.
	 */
	private boolean auth = false;
	public boolean isActivity(){return true;}
	public boolean isAuth(){return auth;}
	
	// auth result Handler
	private Handler authHdl = null;
	private static final int AUTH_ERROR  = 1;
	private static final int AUTH_OK     = 2;
	
	private String []mStrings;
	
	private Handler irDevReturnHdl = null;
	
	public int connect(){
		String PORT = "/dev/ttyMT0";
		
		// Any nonzero return counts as failure; the value is returned unchanged so callers can
		// tell the codes apart.
		int res = KongSendNXP.getInstance().giIRInit(PORT);
		
		auth = (res == 0);
		// The current device is recorded only on success, so a failed attempt leaves the earlier
		// selection in place.
		if(res==0) gApp.setCurIRDevice(GlobalDefine.KONG_DEV_NXP);
		
		return res;
	}
	
	public int disconnect(){
		// auth drops to false even if giIRUnInit fails.
		auth = false;
		int res = KongSendNXP.getInstance().giIRUnInit();
		return res;
	}
	
	public int sendData(String pulse,int Freq) {
		    // The caller supplies the carrier frequency; the library's status code is returned as
		    // is.
		    return KongSendNXP.getInstance().giIRSendPulseSignal(pulse,Freq);		
	}
	
	public String learnData(){
		String pulse = KongSendNXP.getInstance().giIRReadPulseSignal();
		
		return pulse;
	}
	
	public int learnDataCancel() {
		return KongSendNXP.getInstance().giIRReadPulseSignalCancel();
	}
	
	public int comparePulse(String pulse1,String pulse2){
		return KongSendNXP.getInstance().giIRComparePulseSignal(pulse1, pulse2);
	}
	
	public int getFrequence() {
		// Reads the carrier the receiver measured, through the NXP-specific library call.
		return KongSendNXP.getInstance().giIRGetNXPRcvCarrier();
	}
	
	/**
	 * If already authorized, this returns true. If not, it returns false and a worker thread
	 * connects, then posts DEV_AUTH_OK on success or DEV_AUTH_ERR on failure to handle.
	 */
	public boolean isReady(Activity a,Handler handle) {
		GlobalDebug.getInstance().debug("NXP isReady in.............................");
		activity = a;
		irDevReturnHdl = handle;
		// A fresh box is made on each call, and the handler dismisses only the latest one.
		waitBox = new CustomProgressBox(activity);
		// Must come before the thread starts, because run posts to authHdl as soon as connect
		// returns.
		onListenerAuthHdl();
		mStrings = activity.getResources().getStringArray(R.array.uartDevString);
		
		// When already authorized, nothing is posted to handle; the true return is the only
		// signal.
		if(!auth){
            GlobalDebug.getInstance().debug("NXP isReady thread in.............................");
			Thread thread = new Thread() 
			{
	            public void run() { 
	    			int ret; 
	    			
	    			GlobalDebug.getInstance().debug("NXP isReady thread in.............................");
	    			ret = connect();
	    			GlobalDebug.getInstance().debug("NXP isReady thread in.............................");
	    			Message msg = new Message();
	    			// Maps the library result onto the private codes: 0 gives AUTH_OK and any
	    			// other value gives AUTH_ERROR.
	    			if (ret  == 0)  { msg.what = AUTH_OK; GlobalDebug.getInstance().debug("what = AUTH_OK");}
	    			else            { msg.what = AUTH_ERROR; GlobalDebug.getInstance().debug("what = AUTH_ERROR");}
	    			authHdl.sendMessage(msg);
	            }     
			};			
			thread.start();
			return false;			
		}
		
		return true;
	}
	
	private void onListenerAuthHdl(){
		// Bound to the Looper of the thread that calls isReady, so the dismissal and the prompts
		// run on that thread, not on the worker.
		authHdl = new Handler(){
			public void handleMessage(Message msg) {
				
		        switch (msg.what) {
		            case AUTH_ERROR:
		            	GlobalDebug.getInstance().debug("case = AUTH_ERROR");
		            	waitBox.dismiss();
		        		gApp.onShowPrompt(activity,mStrings[2]);
		        		// If the caller passes a null handle, the prompt still shows but no result
		        		// message is sent.
		        		if(irDevReturnHdl!=null){
		        			Message msgMessage = new Message();
		        			msgMessage.what = GlobalDefine.DEV_AUTH_ERR;
		        			irDevReturnHdl.sendMessage(msgMessage);
		        		}
		                break;		        	
		            case AUTH_OK:
		               	GlobalDebug.getInstance().debug("case = AUTH_OK");		            	
		            	waitBox.dismiss();
		            	gApp.onShowDevConPrompt(activity,GlobalDefine.KONG_DEV_NXP);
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

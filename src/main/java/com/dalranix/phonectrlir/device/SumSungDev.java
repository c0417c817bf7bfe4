/*
 * Sends IR codes through a service object from GlobalValue, calling its write_irsend(String)
 * method by reflection. connect initializes KongSendConv, fetches the service and looks up the
 * method, keeping both in fields for sendData. sendData converts a pulse string at the fixed
 * GlobalDefine.FREQUENCE and passes the frequency, a comma and the converted pulse to the service.
 * isReady reports through a private Handler in the same way as the serial devices, recording
 * KONG_DEV_SUMSUNG on success.
 */
package com.dalranix.phonectrlir.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privaria.remote.R;
import com.renroro.KongSendConv;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SumSungDev {
	private static SumSungDev _instance = new SumSungDev();
	public static SumSungDev getInstance(){return _instance;}

	private GlobalValue gApp = GlobalValue.getInstance();
	private Activity activity;
	private CustomProgressBox waitBox;
	
	private boolean auth = false;
	public boolean isActivity(){return true;}
	public boolean isAuth(){return auth;}
	
	// auth result Handler
	private Handler authHdl = null;
	private static final int AUTH_ERROR  = 1;
	private static final int AUTH_OK     = 2;
	private String []mStrings;
	
	private Handler irDevReturnHdl = null;
	
	/**
	 * Both fields are set by connect and used by sendData, so sendData depends on a prior
	 * successful connect.
	 */
	private Object irdaService;
	private Method   irWrite;	
	
	@SuppressWarnings({ "unchecked", "static-access" })
	public int connect(){
		int res=0;
		Class c;
		// Any exception from the init, the service lookup or getClass ends connect at once with -1
		// and auth false.
		try {
			KongSendConv.getInstance().giIRInit();
			irdaService = gApp.getSumSunService();
			c = irdaService.getClass();
		} catch (Exception e1) {
			e1.printStackTrace();
			res = -1;
			auth = false;
			return res;
		}
		
		// look up the service's IR send method by reflection
		Class[] p = new Class[1];
		p[0] = java.lang.String.class;
		
		try {
			irWrite = c.getMethod("write_irsend", p); 
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			res = -1;
		}
		
		if(res==0){
			auth = true;
			gApp.setCurIRDevice(GlobalDefine.KONG_DEV_SUMSUNG);
		}else{
			auth = false;
		}
		
		return res;
	}
	
	public int disconnect(){
		// Returns 0 whatever the uninit does, and clears auth after it.
		KongSendConv.getInstance().giIRUnInit();
		auth = false;
		return 0;
	}
	
	/**
	 * Unlike the serial devices, the frequency is not a parameter; GlobalDefine.FREQUENCE is
	 * always used.
	 */
	public int sendData(String pulse) {
		int res = -1;
		String convPulse = KongSendConv.getInstance().giIRConvPulseSignal(pulse, GlobalDefine.FREQUENCE);
        GlobalDebug.getInstance().debug("convPulse="+convPulse);
        // Example: with converted pulse P, the service receives FREQUENCE, a comma, then P, as one
        // string.
        String data = String.valueOf(GlobalDefine.FREQUENCE)+","+convPulse;
        GlobalDebug.getInstance().debug("data="+data);
		try {
			// res becomes 0 only if invoke raises none of the three caught exceptions; other
			// runtime exceptions propagate to the caller.
			irWrite.invoke(irdaService,data);
			res=0;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public String learnData(){
		String pulse="";
		return pulse;
	}
	
	public int learnDataCancel() {
		return 0;
	}
	
	/**
	 * Same contract as the other devices: true if already authorized, otherwise false, with DEV_AUTH_OK
	 * or DEV_AUTH_ERR later posted to handle on the caller's Looper thread.
	 */
	public boolean isReady(Activity a,Handler handle) {
		activity = a;
		irDevReturnHdl = handle;
		waitBox = new CustomProgressBox(activity);
		// Created on the calling thread before the worker starts, so the reply has a Handler to go
		// to.
		onListenerAuthHdl();
		mStrings = activity.getResources().getStringArray(R.array.uartDevString);
		
		if(!auth){
			Thread thread = new Thread() 
			{
	            public void run() { 
	    			int ret; 
	    			// connect runs on the worker because it does the service lookup and the
	    			// reflection.
	    			ret = connect();
	    			Message msg = new Message();
	    			if (ret  == 0)  { msg.what = AUTH_OK;}
	    			else            { msg.what = AUTH_ERROR;}
	    			authHdl.sendMessage(msg);
	            }
			};			
			thread.start();
			return false;			
		}
		
		return true;
	}
	
	private void onListenerAuthHdl(){
		authHdl = new Handler(){
			public void handleMessage(Message msg) {
				
		        switch (msg.what) {
		            case AUTH_ERROR:
		            	// The wait box is dismissed on both outcomes, before the prompt appears.
		            	waitBox.dismiss();
		        		gApp.onShowPrompt(activity,mStrings[2]);
		        		if(irDevReturnHdl!=null){
		        			Message msgMessage = new Message();
		        			msgMessage.what = GlobalDefine.DEV_AUTH_ERR;
		        			irDevReturnHdl.sendMessage(msgMessage);
		        		}
		                break;		        	
		            case AUTH_OK:
		            	waitBox.dismiss();
		            	gApp.onShowDevConPrompt(activity,GlobalDefine.KONG_DEV_SUMSUNG);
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

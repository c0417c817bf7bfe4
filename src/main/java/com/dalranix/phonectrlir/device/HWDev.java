/*
 * Drives an IR transceiver on a fixed serial device node through KongSendUart, sharing one
 * instance whose auth flag tracks whether the port is open. isReady connects on a worker thread
 * without asking the user. It reports the outcome through a private handler to the caller's
 * handler, while the send, learn, cancel and compare calls pass straight to the UART library.
 */
package com.dalranix.phonectrlir.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privaria.remote.R;
import com.renroro.KongSendUart;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

public class HWDev {
	/**
	 * Internal codes between the worker and authHdl; callers get GlobalDefine.DEV_AUTH_OK or
	 * DEV_AUTH_ERR instead.
	 */
	private static final int AUTH_ERROR = 1;
	private static final int AUTH_OK = 2;
	private static HWDev _instance = new HWDev();
	private GlobalValue gApp = GlobalValue.getInstance();
	private	Activity activity;
    private CustomProgressBox waitBox;
    private String[] mStrings;
    private boolean auth = false;
    private Handler authHdl = null;  
    private Handler irDevReturnHdl = null;
    
	public static HWDev getInstance() {
		return _instance;
	}
	
	/**
	 * Always reports present, since there is no plug to poll as there is for the headset device.
	 */
	public boolean isActivity() {
		return true;
	}

	public boolean isAuth() {
		return auth;
	}
	
	/**
	 * Opens the node and treats a result of 0 as connected; only success makes this the current
	 * device.
	 */
	public int connect() {
		int res;
		final String PORT = "/dev/irda_device";
				
		res = KongSendUart.getInstance().giIRInit(PORT);
		auth = (res == 0);
        if (res == 0)
        	gApp.setCurIRDevice(GlobalDefine.KONG_DEV_HW);
		
		return res;
	}
	
	/**
	 * auth is cleared before uninit, so it reads false even if uninit fails; the library's result
	 * is returned.
	 */
	public int disconnect() {
		int res;
		
		auth = false;
		res = KongSendUart.getInstance().giIRUnInit();
		return res;
	}
	
	public int sendData(String pulse) {
		return KongSendUart.getInstance().giIRSendPulseSignal(pulse);
	}
	
	public String learnData() {
		String pulse = KongSendUart.getInstance().giIRReadPulseSignal();
		return pulse;
	}
	
	public int learnDataCancel() {
		return KongSendUart.getInstance().giIRReadPulseSignalCancel();		
	}
	
	public int comparePulse(String pulse1,String pulse2) {
		return KongSendUart.getInstance().giIRComparePulseSignal(pulse1,pulse2);		
	}
	
	/**
	 * Returns true only if the port is already open; otherwise connect runs on a worker thread,
	 * false is returned, and the result arrives later on handle.
	 */
	public boolean isReady(Activity act, Handler handle) {
		activity = act;
		irDevReturnHdl = handle;
        waitBox = new CustomProgressBox(activity);
        // authHdl is rebuilt on the calling thread before the worker starts, so the worker's
        // message is handled on that thread.
        onListenerAuthHdl();
        mStrings = activity.getResources().getStringArray(R.array.uartDevString);        
        if (!auth) {
		    Thread thread =new Thread() {
		    public void run() {
		    	int ret = connect();
		    	Message msg = new Message();
		    	if (ret == 0)
		    		msg.what = AUTH_OK;
		    	else
		    		msg.what = AUTH_ERROR;
		    	authHdl.sendMessage(msg);
		        }
		    };
		    thread.start();
            return false;
        } else
        	return true;
	}
	
	private void onListenerAuthHdl() {
		authHdl = new Handler() {
	        public void handleMessage(Message msg) {
	    		switch (msg.what) {
	    			// Failure shows mStrings[2] and reports DEV_AUTH_ERR at once; success shows
	    			// the connected prompt and reports DEV_AUTH_OK. Nothing is reported when the
	    			// caller's handler is null.
	    			case AUTH_ERROR:
			            waitBox.dismiss();
					    gApp.onShowPrompt(activity,mStrings[2]);
					    if (irDevReturnHdl != null) {
		    	    	    Message msgMessage = new Message();
		    	    	    msgMessage.what = GlobalDefine.DEV_AUTH_ERR;
		    	    	    irDevReturnHdl.sendMessage(msgMessage); 
		    	        }
	    			    break;
	    				 
	    			case AUTH_OK:
			            waitBox.dismiss();
                        gApp.onShowDevConPrompt(activity,GlobalDefine.KONG_DEV_HW);
                        if (irDevReturnHdl != null) {
    	    	    	    Message msgMessage = new Message();
    	    	    	    msgMessage.what = GlobalDefine.DEV_AUTH_OK;
    	    	    	    irDevReturnHdl.sendMessage(msgMessage); 
    	    	        }
    	    	        break;
	    		}
	    	}
	    };
	}
}

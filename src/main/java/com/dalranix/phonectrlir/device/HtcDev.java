/*
 * Sends and learns IR codes through an HTC IR service, converting between the app's pulse strings
 * and integer timing arrays with KongSendConv. connect creates mHandler on the calling thread,
 * hands it to the service and marks the device connected. learnData then starts a learn and polls
 * stopLearn until mHandler stores the result in mLearntKey. isReady connects synchronously and
 * never posts to the caller's handler.
 */
package com.dalranix.phonectrlir.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.privaria.remote.R;
import com.htc.circontrol.CIRControl;
import com.htc.htcircontrol.HtcIrData;
import com.renroro.KongSendConv;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

public class HtcDev {
	private static HtcDev _instance = new HtcDev();
	private GlobalValue gApp = GlobalValue.getInstance();
	private	Activity activity;
    private String[] mStrings;
    private boolean auth = false;
	private CIRControl mControl = null;
	private HtcIrData mLearntKey = null;
	private Handler mHandler = null;
	/**
	 * volatile because learnData polls it on one thread while mHandler sets it on another.
	 */
	private volatile boolean stopLearn = false;
	
	private void onListenIrDevice() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message what 1 carries the learn result under the key Result; either outcome
				// ends the wait in learnData, with mLearntKey left null when nothing was learnt.
				switch (msg.what) {
				case 1:
					mLearntKey = (HtcIrData) msg.getData().getSerializable(
					    "Result");
					if (mLearntKey != null)
						stopLearn = true;
					else {
				        stopLearn = true;
				        mLearntKey = null;
					}
					break;

				default:
					super.handleMessage(msg);
				}
			}
		};
	}
	
	public static HtcDev getInstance() {
		return _instance;
	}
	
	public boolean isActivity() {
		return true; 
	}

	public boolean isAuth() {
		return auth;
	}
	
	/**
	 * Any exception from init or from starting the service yields -1 and auth false; on success
	 * this becomes the current device.
	 */
	public int connect() {
		int res;
		
		try {
		    KongSendConv.getInstance().giIRInit();		
            // Creates mHandler on this thread's looper, so connect needs a thread that has one;
            // without it the Handler constructor throws and connect returns -1.
            onListenIrDevice();
            mControl = gApp.getHtcService(mHandler);
		    mControl.start();
		    res = 0;
		} catch (Exception e) {
			res = -1;
			e.printStackTrace();
		}
		if (res == 0) {
			auth = true;
        	gApp.setCurIRDevice(GlobalDefine.KONG_DEV_HTC);
		} else
			auth = false;
		
		return res;
	}
	
	/**
	 * Always returns 0 and clears auth, even if uninit or stop throws.
	 */
	public int disconnect() {
		try {
		    KongSendConv.getInstance().giIRUnInit();		
		    mControl.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		auth = false;
		
		return 0;
	}
	
	/**
	 * Parses the library's comma-separated conversion to ints; a non-numeric entry throws
	 * NumberFormatException, which sendData turns into -1.
	 */
	private int[] getIrSignal(String pulse) {
		String[] mSignal = KongSendConv.getInstance().giIRConvPulseSignal(pulse,GlobalDefine.FREQUENCE).split(",");
		int[] mIr = new int[mSignal.length];
		for (int i = 0; i < mSignal.length; i++) {
			mIr[i] = Integer.valueOf(mSignal[i]);
		}
		GlobalDebug.getInstance().debug("mIr = " + mIr[0] + " " + mIr[1]);
		return mIr;
		
	}

	public int sendData(String pulse) {
		int res;
		
		try {
			HtcIrData ird = new HtcIrData(1, GlobalDefine.FREQUENCE, getIrSignal(pulse));
		    mControl.transmitIRCmd(ird, true);
		    res = 0;
		} catch (Exception e) {
			res = -1;
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Returns the literal "NULL" when nothing was learnt; otherwise the frame values are joined
	 * with commas, the trailing comma is cut and the text is converted back to a pulse string.
	 */
	public String learnData() {
		int irArray[];
		String pulseStr = "";
		String pulse = "NULL";
		mLearntKey = null;
		// cleared before the learn starts, so a result the handler reports at once is kept
		stopLearn = false;
		
		mControl.learnIRCmd(60);
		
		// wait until the handler reports the learn result
		// Sleeps in 100 ms steps until the handler reports. This must not run on the thread that
		// owns mHandler, or the result could never be delivered.
		while (stopLearn == false)
			SystemClock.sleep(100);		
		
		if (mLearntKey != null) {
		    irArray = mLearntKey.getFrame();
		    for (int i = 0; i < irArray.length; i++) {
			    pulseStr = pulseStr + String.valueOf(irArray[i]) + ",";				
		    }
			// For a frame of 9000 and 4500, pulseStr is "9000,4500," and the text passed for
			// conversion is "9000,4500".
			pulse = KongSendConv.getInstance().giIRConvExtPulseSignal(new String(pulseStr.getBytes(), 0, pulseStr.length() - 1),GlobalDefine.FREQUENCE);		
			GlobalDebug.getInstance().debug("pulseStr=" + new String(pulseStr.getBytes(), 0, pulseStr.length() - 1));
			GlobalDebug.getInstance().debug("pulse=" + pulse);
			return pulse;
		} else
			return pulse;
	}
	
	public int learnDataCancel() {
		mControl.cancelCommand();
		return 0;
	}
	
	/**
	 * Connects on the calling thread and shows a prompt for either outcome; handle is ignored, so
	 * callers learn the result only from the return value.
	 */
	public boolean isReady(Activity act, Handler handle) {
		int ret;
		activity = act;
        mStrings = activity.getResources().getStringArray(R.array.uartDevString);        
        if (!auth) {
        	ret = connect();
        	if (ret == 0)
        	    gApp.onShowDevConPrompt(activity,GlobalDefine.KONG_DEV_HTC);
        	else {
            	gApp.onShowPrompt(activity,mStrings[2]);
            	return false;
        	}
        }
        
        return true;
	}
}

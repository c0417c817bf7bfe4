/*
 * Routes each IR operation to the device class chosen as current in GlobalValue, so callers use
 * one API whichever emitter is in use. AudioDev, HWDev and HtcDev set that id only when their
 * connect succeeds. Until a device is current, each query falls to its default: false, -1 or an
 * empty string. isReady is the entry point: with no current device it shows a chooser and starts
 * the chosen device's own isReady, otherwise it forwards to the current one. Frequencies are
 * scaled by 1000 in both directions for LTDev only.
 */
package com.dalranix.phonectrlir.device;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.popwin.ChoiceDevDialog;

// device ids: 1 audio, 2 Samsung, 3 HTC, 4 UART, 5 LT, 6 NXP
public class KongDev {
	/**
	 * Public and eager; the device singletons below are fetched once when this instance is built.
	 */
	public static KongDev _instance = new KongDev();
	
	private AudioDev audioDev = AudioDev.getInstance();
	private HWDev hwDev = HWDev.getInstance();
	private SumSungDev sumSungDev = SumSungDev.getInstance();
	private HtcDev htcDev = HtcDev.getInstance();
	private LTDev ltDev = LTDev.getInstance(); 
	private NXPDev nxpDev = NXPDev.getInstance();
	private GlobalValue gApp = GlobalValue.getInstance();
	
	public static KongDev getInstance() {
		return _instance;
	}
	
	/**
	 * For audio this polls the headset and may disconnect; HW and HTC answer true without
	 * checking. Unknown or unset ids give false.
	 */
	public boolean isActivity() {
		boolean res;
		
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_AUDIO:
			    res = audioDev.isActivity();
			    break;
		    case GlobalDefine.KONG_DEV_SUMSUNG:
		    	res = sumSungDev.isActivity();
		    	break;
		    case GlobalDefine.KONG_DEV_HTC:
		    	res = htcDev.isActivity();
		    	break;
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.isActivity();
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.isActivity();
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				res = nxpDev.isActivity();
				break;
		    default:
		    	res = false;
		}
		
		return res;
	}
	
	/**
	 * Connects whatever device is current; with no current device it returns -1, so a first
	 * connection has to go through isReady with a chosen id.
	 */
	public int connect() {
		int res;
		
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_AUDIO:
			    res = audioDev.connect();
			    break;
		    case GlobalDefine.KONG_DEV_SUMSUNG:
		    	res = sumSungDev.connect();
		    	break;
		    case GlobalDefine.KONG_DEV_HTC:
		    	res = htcDev.connect();
		    	break;
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.connect();
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.connect();
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				res = nxpDev.connect();
				break;
		    default:
		    	res = -1;
		}
		
		return res;
	}
	
	public int disconnect() {
		int res = -1;
		
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_AUDIO:
			    res = audioDev.disconnect();
			    break;
		    case GlobalDefine.KONG_DEV_SUMSUNG:
		    	res = sumSungDev.disconnect();
		    	break;
		    case GlobalDefine.KONG_DEV_HTC:
		    	res = htcDev.disconnect();
		    	break;
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.disconnect();
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.disconnect();
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				res = nxpDev.disconnect();
				break;
		    // No current device: -1 is returned and nothing is torn down.
		    default:
		}
		
		return res;
	}
	
	/**
	 * Gives false when no device is current.
	 */
	public boolean isAuth() {
		boolean res = false;
				
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_AUDIO:
			    res = audioDev.isAuth();
			    break;
		    case GlobalDefine.KONG_DEV_SUMSUNG:
		    	res = sumSungDev.isAuth();
		    	break;
		    case GlobalDefine.KONG_DEV_HTC:
		    	res = htcDev.isAuth();
		    	break;
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.isAuth();
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.isAuth();
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				res = nxpDev.isAuth();
				break;
		    default:
		}
		
		return res;
	}
	
	/**
	 * Dispatches on the given id rather than the current device, so a caller can connect a device
	 * before it becomes current; an id with no case returns false and starts nothing.
	 */
	public boolean isReady(Activity act,Handler handle,int dev) {
		boolean res = false;
		
		switch (dev) {
		    case GlobalDefine.KONG_DEV_AUDIO:
			    res = audioDev.isReady(act,handle);
			    break;
		    case GlobalDefine.KONG_DEV_SUMSUNG:
		    	res = sumSungDev.isReady(act,handle);
		    	break;
		    case GlobalDefine.KONG_DEV_HTC:
		    	res = htcDev.isReady(act,handle);
		    	break;
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.isReady(act,handle);
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.isReady(act,handle);
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				res = nxpDev.isReady(act,handle);
				break;
		}
		
		return res;
	}

	/**
	 * Returns true only when the current device is already connected; false means any result comes
	 * later through handle.
	 */
	public boolean isReady(Activity act,final Handler handle) {
		final Activity activity = act;
		final Handler hdl = handle;
		boolean res;
		int curDev = gApp.getCurIRDevice();
		
		// no device chosen yet: let the user pick one
		if (curDev == GlobalDefine.KONG_DEV_NULL) {
			final ChoiceDevDialog devDlg = new ChoiceDevDialog(activity);
			// The chooser stays open when nothing valid is picked and shows a hint instead. Each
			// valid pick dismisses it and hands over to that device's isReady. That return value
			// is dropped because this method has already returned false. An HTC pick connects at
			// once and posts nothing to hdl.
			devDlg.setConnectListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
				    switch (devDlg.choiceDev) {
				        case GlobalDefine.KONG_DEV_AUDIO:
				    	    devDlg.dismiss();
					        audioDev.isReady(activity,hdl);
					        break;
					    case GlobalDefine.KONG_DEV_SUMSUNG:
					    	devDlg.dismiss();
						    sumSungDev.isReady(activity,hdl);
						    break;
					    case GlobalDefine.KONG_DEV_HTC:
					    	devDlg.dismiss();
					    	htcDev.isReady(activity,hdl);
					    	break;
					    case GlobalDefine.KONG_DEV_HW:
					    	devDlg.dismiss();
					    	hwDev.isReady(activity,hdl);
					    	break;
					    case GlobalDefine.KONG_DEV_LT:
					    	devDlg.dismiss();
					    	ltDev.isReady(activity,hdl);
					    	break;
						case GlobalDefine.KONG_DEV_NXP:
							devDlg.dismiss();
							nxpDev.isReady(activity,hdl);
							break;
				        default:    
    	                    gApp.onShowPrompt(activity,gApp.getTxt(R.string.str_choicedev));
				  }
			  }
		    }); 
		    devDlg.show();
			res = false;
	     } else {
		     switch (curDev) {
		         case GlobalDefine.KONG_DEV_AUDIO:
			         res = audioDev.isReady(act,handle);
			         break;
		         case GlobalDefine.KONG_DEV_SUMSUNG:
		             res = sumSungDev.isReady(act,handle);
		             break;
		         case GlobalDefine.KONG_DEV_HTC:
		         	 res = htcDev.isReady(act,handle);
		         	 break;
		         case GlobalDefine.KONG_DEV_HW:
		         	 res = hwDev.isReady(act,handle);
		         	 break;
		         case GlobalDefine.KONG_DEV_LT:
		         	 res = ltDev.isReady(act,handle);
		         	 break;
			     case GlobalDefine.KONG_DEV_NXP:
			    	 res = nxpDev.isReady(act,handle);
			    	 break;
		         default:
			         res = false;
		     }
	    }
		
		return res;
	}
	
	/**
	 * LTDev gets the frequency divided by 1000 with integer division, so 38500 becomes 38; NXPDev
	 * gets it unchanged, while audio, HW and HTC ignore it and use their own settings.
	 */
	public int sendData(String keyName,String pulse,int frequence) {
		int res;
		
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_AUDIO:
			    res = audioDev.sendData(pulse);
			    break;
		    case GlobalDefine.KONG_DEV_SUMSUNG:
		    	res = sumSungDev.sendData(pulse);
		    	break;
		    case GlobalDefine.KONG_DEV_HTC:
		    	res = htcDev.sendData(pulse);
		    	break;
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.sendData(pulse);
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.sendData(pulse,frequence / 1000);
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				res = nxpDev.sendData(pulse,frequence);
				break;
		    default:
		    	res = -1;
		}
		
		return res;
	}
	
	/**
	 * Learning is routed for HTC, HW, LT and NXP only; any other current device yields an empty
	 * string, while HtcDev signals no result with "NULL", so callers must handle both.
	 */
	public String learnData() {
		String res = "";
		
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_HTC:
		    	res = htcDev.learnData();
		    	break;
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.learnData();
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.learnData();
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				res = nxpDev.learnData();
				break;
		    default:
		}
		
		return res;
	}
	
	/**
	 * Gives -1 when the current device has no learn route here.
	 */
	public int learnDataCancel() {
		int res = -1;
		
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_HTC:
		    	res = htcDev.learnDataCancel();
		    	break;
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.learnDataCancel();
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.learnDataCancel();
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				res = nxpDev.learnDataCancel();
				break;
		    default:
		}
		
		return res;
	}
	
	/**
	 * Comparison is routed only for HW and LT; any other device yields -1.
	 */
	public int comparePulse(String pulse1,String pulse2) {
		int res = -1;
		
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_HW:
		    	res = hwDev.comparePulse(pulse1,pulse2);
		    	break;
		    case GlobalDefine.KONG_DEV_LT:
		    	res = ltDev.comparePulse(pulse1,pulse2);
		    	break;
		    default:
		}
		
		return res;
	}

	/**
	 * Falls back to GlobalDefine.FREQUENCE. LTDev's value is multiplied by 1000, the inverse of
	 * the division in sendData, so 38 becomes 38000.
	 */
	public int getFrequence() {
		int Freq = GlobalDefine.FREQUENCE;
		
		switch (gApp.getCurIRDevice()) {
		    case GlobalDefine.KONG_DEV_LT:
		    	Freq = ltDev.getFrequence() * 1000;
		    	break;
			case GlobalDefine.KONG_DEV_NXP:
				Freq = nxpDev.getFrequence();
				break;
		    default:
			    break;
		}
		
		return Freq;
	}
}

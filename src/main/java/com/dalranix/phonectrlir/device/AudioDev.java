/*
 * Drives an IR emitter reached through the wired headset jack via KongSendPlugIn, keeping one
 * shared instance whose auth flag says whether the link is initialised. Screens enter through
 * isReady, which returns true at once when already connected. Otherwise it shows a confirm dialog,
 * runs connect on a worker thread and routes the outcome through the private authHdl back to the
 * caller's handler. connect and disconnect pair volume changes with plug-in init and uninit, and
 * auth is only changed in setAuth, so listening screens refresh on each change. isActivity polls
 * the headset and tears the link down if it was unplugged.
 */
package com.dalranix.phonectrlir.device;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privaria.remote.R;
import com.renroro.KongSendPlugIn;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

/**
 * Singleton driving an IR emitter through the wired headset jack. Results of isReady reach the
 * caller's handler later, with what DEV_AUTH_OK on success and DEV_AUTH_ERR on failure or cancel.
 */
public class AudioDev {
	/**
	 * Private message codes passed only between the worker thread and authHdl; callers receive
	 * GlobalDefine.DEV_AUTH_OK or DEV_AUTH_ERR instead.
	 */
	private static final int AUTH_ERROR = 1;
	private static final int AUTH_OK = 2;
	/**
	 * Created eagerly, so every caller shares the same auth flag, dialogs and handlers.
	 */
	private static AudioDev _instance = new AudioDev();
	private GlobalValue gApp = GlobalValue.getInstance();
	private	Activity activity;
    private CustomDialog msgBox;
    private CustomProgressBox waitBox;
    /**
     * Entries of R.array.audioDevString: index 0 is the no-headset text, 1 the progress text, 2
     * the not-connected prompt and 3 the failure text, as used below.
     */
    private String[] mStrings;
    private boolean plugIn = false;
    private boolean auth = false;
    /**
     * Rebuilt by each isReady call with the no-argument Handler constructor, so its messages are
     * handled on the looper of the thread that called isReady.
     */
    private Handler authHdl = null;  
    /**
     * Caller's handler from the latest isReady; when it is null, results are still shown to the
     * user but not reported.
     */
    private Handler irDevReturnHdl = null;
    
	public static AudioDev getInstance() {
		return _instance;
	}
	
	/**
	 * Reads the headset state on each call, and if the plug was pulled while connected it
	 * disconnects so auth matches the hardware; the return value is the plug state, not the auth
	 * state.
	 */
	public boolean isActivity() {
		plugIn = gApp.isWiredHeadsetOn();
		if (!plugIn && auth) 
			disconnect();
			
		return plugIn;
	}

	public boolean isAuth() {
		return auth;
	}
	
	/**
	 * Returns -1 without touching the plug-in when no headset is in, otherwise the plug-in's init
	 * result, where 0 means connected; from isReady this runs on a worker thread.
	 */
	public int connect() {
		int res;
		
		if (!gApp.isWiredHeadsetOn())
			res = -1;
		else {
			// Volume is forced to maximum before init; disconnect restores the user's level.
			gApp.setMaxVolume();
			res = KongSendPlugIn.getInstance().giIRInit(GlobalDefine.PULSE_SAMPLERATE);	
			// The result is recorded and screens are notified even when init fails.
			setAuth(res == 0);
            // Only success makes audio the current device that KongDev dispatches to.
            if (res == 0)
            	gApp.setCurIRDevice(GlobalDefine.KONG_DEV_AUDIO);
		}
		
		return res;
	}
	
	/**
	 * Restores the user's volume on every call, even when not connected; returns -1 if there was
	 * no link to tear down, else the uninit result.
	 */
	public int disconnect() {
		int res = -1;
		
		gApp.restoreUserVolum();
		if (auth) {
			res = KongSendPlugIn.getInstance().giIRUnInit();
			setAuth(false);
		}
		
		return res;
	}
	
	public int sendData(String pulse) {
		// Uses the same PULSE_SAMPLERATE the link was initialised with.
		return KongSendPlugIn.getInstance().giIRSendPulseSignal(pulse,GlobalDefine.PULSE_SAMPLERATE,0);
	}
	
	/**
	 * Returns true only when already connected; otherwise it returns false and the outcome arrives
	 * later on handle.
	 */
	public boolean isReady(Activity act, Handler handle) {
		activity = act;
		irDevReturnHdl = handle;
        // authHdl must exist before any worker can post to it, so it is rebuilt here before a
        // dialog appears.
        waitBox = new CustomProgressBox(activity);
        onListenerAuthHdl();
        mStrings = activity.getResources().getStringArray(R.array.audioDevString);         
        // No headset: the dialog says so and still offers to connect, and connect returns -1
        // unless a headset is in by the time OK is pressed.
        if (!gApp.isWiredHeadsetOn()) {
            msgBox = new CustomDialog(CustomDialog.MSG_WARN, "", "", CustomDialog.IDOKCANCEL, activity);    
	        msgBox.setMsgHtmlText(mStrings[0] + "<br><br> " + "<a href=\"http://www.irremote.example\">www.irremote.example</a>");
	        msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_connect));
	        msgBox.setOkListener(new View.OnClickListener() {
	        	
			@Override
			public void onClick(View v) {
		            // The progress box stays up until authHdl dismisses it on either result.
		            msgBox.dismiss();
		            waitBox.setTransparent(false);
		            waitBox.setTxt(mStrings[1] + "...");			            
		            if (!waitBox.isShow())
				            waitBox.show();	
					// connect runs off the UI thread and only posts its result to authHdl, so no
					// views are touched from the worker.
					Thread thread =new Thread() {
					    @Override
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
			}
			});
            // Cancel reports DEV_AUTH_ERR at once with no connect attempt.
            msgBox.setCancelListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
		            msgBox.dismiss();
		            if (irDevReturnHdl != null) {
		    	    	Message msgMessage = new Message();
		    	    	msgMessage.what = GlobalDefine.DEV_AUTH_ERR;
		    	    	irDevReturnHdl.sendMessage(msgMessage); 
		    	    }
			}
			});			
            msgBox.show();
 			return false; 
        } else if (!auth) {
	            msgBox = new CustomDialog(CustomDialog.MSG_WARN,"",mStrings[2],CustomDialog.IDOKCANCEL,activity);
	            msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_connect));
	            msgBox.setOkListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
			            waitBox.setTransparent(false);
			            waitBox.setTxt(mStrings[1] + "...");			            
		                waitBox.show();	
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
				        // The worker does not use msgBox, so dismissing it after the thread starts
				        // is harmless.
				        msgBox.dismiss();
					}
				});
	            msgBox.setCancelListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				        msgBox.dismiss();
				        if (irDevReturnHdl != null) {
		    	    	    Message msgMessage = new Message();
		    	    	    msgMessage.what = GlobalDefine.DEV_AUTH_ERR;
		    	    	    irDevReturnHdl.sendMessage(msgMessage); 
		    	        }
					}
				});

	            msgBox.show(); 
	            return false;
		} else
			return true;
	}
	
	public long getID() {
		return KongSendPlugIn.getInstance().giIRGetDevID();
	}

	// notifies the manage and device screens that the connection state changed
	private void setAuth(boolean auth) {
		this.auth = auth;
		Handler manageHdle = gApp.getManageHdle();
		Handler myKongHdle = gApp.getMyKongHdle();
		// Either screen may have no handler registered; each present one gets its own Message,
		// since one Message cannot be queued twice.
		if (manageHdle != null){ 			
			Message msg = new Message();
			msg.what = GlobalDefine.MSG_REFRESH_IRSTATUS;
			manageHdle.sendMessage(msg);
        }
		if (myKongHdle != null) {
			Message msg = new Message();
			msg.what = GlobalDefine.MSG_REFRESH_IRSTATUS;
			myKongHdle.sendMessage(msg);
		}
	}

	private void onListenerAuthHdl() {
		authHdl = new Handler() {
	        public void handleMessage(Message msg) {
	    		// Runs on the thread that called isReady. On failure a one-button dialog reports
	    		// DEV_AUTH_ERR only when it is acknowledged. On success DEV_AUTH_OK is sent right
	    		// after the connected prompt.
	    		switch (msg.what) {
	    			case AUTH_ERROR:
			            waitBox.dismiss();
					    msgBox = new CustomDialog(CustomDialog.MSG_WARN,"",mStrings[3],CustomDialog.IDOK,activity);
			            msgBox.setOkListener(new View.OnClickListener() {	    			
				    		@Override
						    public void onClick(View v) {
							    msgBox.dismiss();
							    if (irDevReturnHdl != null) {
				    			    Message msgMessage = new Message();
				    			    msgMessage.what = GlobalDefine.DEV_AUTH_ERR;
				    			    irDevReturnHdl.sendMessage(msgMessage); 
				    		    }
					        }
			            });
			            msgBox.show();	
	    			    break;
	    				 
	    			case AUTH_OK:
			            waitBox.dismiss();
                        gApp.onShowDevConPrompt(activity,GlobalDefine.KONG_DEV_AUDIO);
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

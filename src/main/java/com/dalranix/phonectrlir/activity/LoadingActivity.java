/*
 * Shows a splash screen with the version text while a background thread waits three seconds and
 * runs GlobalValue.onInitApp. The thread hands the result to a Handler on the main thread. Success
 * closes the splash and starts MainActivity; failure shows an error dialog whose OK button ends
 * the app. Pressing back during loading also ends the app.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.global.GlobalInfo;
import com.dalranix.phonectrlir.global.GlobalValue;

public class LoadingActivity extends Activity {
	
    /**
     * Message codes sent from the loading thread to handler.
     */
    private static final int LOADING_OK = 0;
    private static final int LOADING_ERR = -1;

	private GlobalValue gApp = GlobalValue.getInstance();
	private TextView verTv = null;
    private Handler handler;
    private CustomDialog msgBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The language is applied before super.onCreate and before any layout or text is loaded.
		gApp.onSetLanguage(gApp.getLocalLanguage());
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.form_loading);
		verTv = (TextView)findViewById(R.id.tv_version);
		verTv.setText("ver: " + GlobalInfo.getVerName(this) + gApp.getAppVerDesc());

		// Created on the main thread, so handleMessage runs there and may touch views and start
		// activities.
		handler = new Handler() {
		     @Override
		     public void handleMessage(Message msg)
		     {
		    	 switch (msg.what){
		    	 	case LOADING_OK:
		    		 	// The splash is finished so it is not left on the back stack under
		    		 	// MainActivity.
		    		 	finish();
		    		 	startActivity(new Intent(LoadingActivity.this, MainActivity.class));
		    		 	overridePendingTransition(R.anim.anim_fade, R.anim.anim_hold);
		    		 	break;
		    	 	case LOADING_ERR:
		    	 		msgBox = new CustomDialog(CustomDialog.MSG_ERR, "", gApp.getTxt(R.string.str_initdberror), CustomDialog.IDOK, LoadingActivity.this);
						msgBox.setOkListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								msgBox.dismiss(); 
								// The app is terminated only after the dialog has been dismissed.
								gApp.onAppTerminate();
							}
						});
						msgBox.show();
		    	 		break;
		    	 	default:
		    	 		break;
		    	 }
		     }
		};
		
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The 3000 ms sleep gives the splash a minimum display time before initialisation
                // starts.
                SystemClock.sleep(3000);  //Loading 等待時間
                
                Message msg = new Message();
                // onInitApp runs on this worker thread, not the UI thread; any result other than
                // true counts as failure.
                if (gApp.onInitApp() != true) {
                	msg.what = LOADING_ERR;
                    handler.sendMessage(msg);
                } else {
                	msg.what = LOADING_OK;
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean isExit = false;
    	
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
	    		event.getAction() == KeyEvent.ACTION_DOWN) {
	    	// The back key is consumed and ends the app at once, even while initialisation is
	    	// still running.
	    	isExit = true;
	    	gApp.onAppTerminate();
	    } else {
	    	isExit = super.dispatchKeyEvent(event);
	    }
	    return isExit;
	}
	
}

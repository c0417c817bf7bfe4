/*
 * Hosts the help pages as child activities in a ViewFlipper, starting on
 * IntroduceKongIndexActivity. It decides what the back key does based on which child is current,
 * and forwards touches to that child.
 */
package com.dalranix.phonectrlir.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

public class IntroduceKongTabGroup extends BaseGroupActivity {
	private GlobalValue gApp = GlobalValue.getInstance();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_content);
        
        fillViews();
    }
    
    private void fillViews() {
    	// containerFlipper is inherited from BaseGroupActivity and must be set before
    	// switchActivity adds the first child.
    	containerFlipper = (ViewFlipper) findViewById(R.id.content);
    	Intent welcomeIntent = new Intent(this, IntroduceKongIndexActivity.class);
    	switchActivity("IntroduceKongIndexActivity", welcomeIntent, -1, -1);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the current child so its own handling runs; this fails if no child is
		// current.
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	boolean isExit = false;
    	
    	// Only the key-down back event is handled here and reported as consumed. The key-up and
    	// all other keys go to the default dispatch.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
    		event.getAction() == KeyEvent.ACTION_DOWN) {
	    	isExit = true;
	    	// On the index page, back leaves the help tab by messaging the main handler; on any
	    	// deeper page, back() returns within the group.
	    	if ( getCurActivity().equals("IntroduceKongIndexActivity") ){
	    		Handler mainHdle = gApp.getMainHdle();
	    		
	    		if ( mainHdle != null ) {
					Message msg = new Message();
					// Back to main
					msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
					mainHdle.sendMessage(msg);
				}
	    	} else
	    		back();
	    } else
	    	isExit = super.dispatchKeyEvent(event);
	    
	    return isExit;
    }
}

/*
 * Hosts the saved-remotes page as the group's first child page, and turns Back on that page into a
 * MSG_MANAGE_MYKONG message to the main handle held in gApp. Deeper pages are popped through
 * back(). The layout has to be set before fillViews, since containerFlipper comes from it.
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

/**
 * Tab host of the saved remotes (MyKongActivity). Back on it goes to the remote list, like its
 * back button; deeper pages go back one step.
 */
public class MyKongTabGroup extends BaseGroupActivity {
	private GlobalValue gApp = GlobalValue.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		
		this.fillViews();
	}
	
	private void fillViews(){
		containerFlipper = (ViewFlipper) findViewById(R.id.content);
		Intent intent = new Intent(this, MyKongActivity.class);
		this.switchActivity("MyKongActivity", intent, -1, -1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (getCurActivity().equals("MyKongActivity")) {
				// When gApp has no main handle, the press is still consumed below and nothing else
				// happens.
				Handler hdle = gApp.getMainHdle();
				if (hdle != null) {
					Message msg = new Message();
					msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
					hdle.sendMessage(msg);
				}
			} else {
				back();
			}
			// This returns true even when no message could be sent.
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
}

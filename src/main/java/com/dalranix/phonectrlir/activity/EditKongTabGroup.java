/*
 * Hosts the delete-remote list in one tab. onCreate attaches the ViewFlipper and opens
 * EditKongActivity as its first page, and dispatchKeyEvent chooses the back-key action by the
 * current page name.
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

public class EditKongTabGroup extends BaseGroupActivity {
	private GlobalValue gApp = GlobalValue.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		
		this.fillViews();
	}
	
	private void fillViews(){
		containerFlipper = (ViewFlipper) findViewById(R.id.content);
		Intent intent = new Intent(this, EditKongActivity.class);
		// "EditKongActivity" must match the name dispatchKeyEvent checks to recognise the list
		// page.
		this.switchActivity("EditKongActivity", intent, -1, -1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events go to the child page currently shown.
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// On the list page, back sends MSG_MANAGE_MYKONG to the main handler if one is registered,
			// like onBtnBackClick. Deeper pages go back one step. Every back key-down is consumed.
			if (getCurActivity().equals("EditKongActivity")) {
				Handler hdle = gApp.getMainHdle();
				if (hdle != null) {
					Message msg = new Message();
					msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
					hdle.sendMessage(msg);
				}
			} else {
				back();
			}
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
}

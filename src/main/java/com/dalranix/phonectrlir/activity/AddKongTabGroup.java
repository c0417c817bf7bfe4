/*
 * Hosts the add-remote pages inside one tab and decides what the hardware back key does on each of
 * them. onCreate attaches the ViewFlipper and opens AddKongDevActivity as the first page.
 * dispatchKeyEvent then checks, in order, the shared custom-button edit flag in GlobalValue and
 * the name of the current page. Depending on those, back goes to the self-learn handler, to the
 * main handler, or to the previous page.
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

public class AddKongTabGroup extends BaseGroupActivity {
	private GlobalValue gApp = GlobalValue.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		
		this.fillViews();
	}
	
	private void fillViews(){
		containerFlipper = (ViewFlipper) findViewById(R.id.content);
		Intent intent = new Intent(this, AddKongDevActivity.class);
		// The name "AddKongDevActivity" must match the string dispatchKeyEvent compares against to
		// detect the root page.
		this.switchActivity("AddKongDevActivity", intent, -1, -1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the group go to whichever child page is currently shown, so each page handles
		// its own gestures.
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			
			// While a self-learn custom button is being edited, back only sends MSG_SELFLEARN_EXTKEYBACK to the
			// self-learn handler and is consumed, so no page is switched.
			if (gApp.isSelfLearnCustomBtnEdit()) {
				Message msg = new Message();
				msg.what = GlobalDefine.MSG_SELFLEARN_EXTKEYBACK;
				
				try {
					gApp.getSelfLearnExtKeyHdle().sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return true;
			}
 
			// In this branch back is also consumed. The self-learn page's handler decides what to
			// do, and the group does not switch pages itself. If no self-learn handler is set,
			// sendMessage on null throws, and the catch only prints it.
			if (getCurActivity().equals("AddKongSelfLearnActivity")) { // 當前在自學頁面
				Message msg = new Message();
				msg.what = GlobalDefine.MSG_SELFLEARN_BACK;
				
				try {
					gApp.getSelfLearnExtKeyHdle().sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// On the root page, back does not leave the group. It asks the main handler for
				// the remote-management view, and nothing happens if no main handler is
				// registered.
				if (getCurActivity().equals("AddKongDevActivity")) {
					Handler hdle = gApp.getMainHdle();
					if (hdle != null) {
						Message msg = new Message();
						msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
						hdle.sendMessage(msg);
					}
				} else {
					// Any other page raises the AdapTest stop flag in GlobalValue before going
					// back one page.
					gApp.setAdapTestStop(true);
					back();
				}
			}
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
}

package com.dalranix.phonectrlir.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

/**
 * Tab host that re-learns a saved remote (AddKongSelfLearnActivity in the re-learn state that
 * ManageKongActivity sets). Back on it is handed to the learning page (MSG_SELFLEARN_EXTKEYBACK and
 * MSG_SELFLEARN_BACK) like in AddKongTabGroup; deeper pages go back one step.
 */
public class ReSelfLearnTabGroup extends BaseGroupActivity {
	private GlobalValue gApp = GlobalValue.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		
		this.fillViews();
	}
	
	private void fillViews(){
		containerFlipper = (ViewFlipper) findViewById(R.id.content);
		Intent intent = new Intent(this, AddKongSelfLearnActivity.class);
		this.switchActivity("AddKongSelfLearnActivity", intent, -1, -1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// while a custom button is edited, back only leaves the editing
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
			
			if (getCurActivity().equals("AddKongSelfLearnActivity")) {
				Message msg = new Message();
				msg.what = GlobalDefine.MSG_SELFLEARN_BACK;
				try {
					gApp.getSelfLearnExtKeyHdle().sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				back();
			}
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
}

/*
 * Hosts the remote list as the group's first child page and decides what the Back key does inside
 * the group. onCreate must set tab_content before fillViews runs, because containerFlipper is
 * looked up from that layout and switchActivity puts the page's window into it. The page name
 * given to switchActivity is the same string that dispatchKeyEvent compares with getCurActivity to
 * tell the home page from deeper ones.
 */
package com.dalranix.phonectrlir.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ViewFlipper;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.global.GlobalValue;

/**
 * Tab host of the remote list (ManageKongActivity), the home page. Back on it asks whether to leave
 * the application; deeper pages go back one step.
 */
public class ManageKongTabGroup extends BaseGroupActivity {
	private GlobalValue gApp = GlobalValue.getInstance();
	private CustomDialog msgBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_content);
		
		this.fillViews();
	}
	
	private void fillViews(){
		containerFlipper = (ViewFlipper) findViewById(R.id.content);
		Intent intent = new Intent(this, ManageKongActivity.class);
		// The -1, -1 pair shows the first page with no animation.
		this.switchActivity("ManageKongActivity", intent, -1, -1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the group itself are passed on to the child page most recently
		// started by the LocalActivityManager.
		return getLocalActivityManager().getCurrentActivity().onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of a Back press is handled here; the up event of the same press
		// falls through to super.dispatchKeyEvent.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (getCurActivity().equals("ManageKongActivity")) {
				msgBox = new CustomDialog(CustomDialog.MSG_ASK, "", gApp.getTxt(R.string.str_confirm_exit),
						CustomDialog.IDOKCANCEL, getParent());
				msgBox.setOkListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						msgBox.dismiss();
						// Termination happens only from this OK listener; no other listener is set
						// on the dialog here.
						gApp.onAppTerminate();
					}
				});
				msgBox.show();
			} else {
				back();
			}
			// Both branches return true, so Back is consumed and the group activity is not
			// finished by the default handling.
			return true;
		}
		
		return super.dispatchKeyEvent(event);
	}
}

package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ViewFlipper;

import com.privaria.remote.R;

/**
 * Tab group base: its child pages run under the LocalActivityManager, each under its name, and the
 * window of the page shown sits in containerFlipper (set by the subclass from tab_content). The
 * names shown so far are kept in a TabStack, so back() returns to the page before.
 */
public class BaseGroupActivity extends ActivityGroup {
	protected ViewFlipper containerFlipper;
	private TabStack history = new TabStack();
	
	/**
	 * show a child page
	 * @param name page name
	 * @param intent page intent
	 * @param inAnim animation of the new page, -1 for none
	 * @param outAnim animation of the page left, -1 for none
	 */
	public void switchActivity(String name, Intent intent, int inAnim, int outAnim) {
		LocalActivityManager manager = getLocalActivityManager();
		// a page opened again starts afresh with the new intent's data, and the pages above it
		// in the history are closed
		int index = history.getTheSumToPop(name);
		if (index != -1) {
			while (history.size() > index) {
				manager.destroyActivity(history.getObject(), true);
				history.pop();
			}
		}
		Window window = manager.startActivity(name, intent);
		onShowWindow(window.getDecorView(), inAnim, outAnim);
		history.push(name);
	}
	
	/**
	 * name of the child page shown
	 */
	public String getCurActivity() {
		return history.getObject();
	}
	
	/**
	 * close the page shown and show the page before it as it was left
	 */
	public void back() {
		if (history.size() <= 1) {
			return;
		}
		String cur = history.getObject();
		history.pop();
		String prev = history.getObject();
		
		LocalActivityManager manager = getLocalActivityManager();
		Activity prevActivity = manager.getActivity(prev);
		Window window = manager.startActivity(prev, prevActivity.getIntent());
		onShowWindow(window.getDecorView(), R.anim.push_left_in, R.anim.push_right_out);
		manager.destroyActivity(cur, true);
	}
	
	private void onShowWindow(View view, int inAnim, int outAnim) {
		if (inAnim != -1 && outAnim != -1) {
			containerFlipper.setInAnimation(this, inAnim);
			containerFlipper.setOutAnimation(this, outAnim);
		} else {
			containerFlipper.setInAnimation(null);
			containerFlipper.setOutAnimation(null);
		}
		if (view.getParent() != containerFlipper) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			containerFlipper.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		containerFlipper.setDisplayedChild(containerFlipper.indexOfChild(view));
		// only the page shown stays in the flipper (the one left ends its animation first)
		for (int i = containerFlipper.getChildCount() - 1; i >= 0; i--) {
			if (containerFlipper.getChildAt(i) != view) {
				containerFlipper.removeViewAt(i);
			}
		}
	}
}

package com.dalranix.phonectrlir.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the pop-up menus: a focusable PopupWindow over the anchor view that a touch outside it
 * dismisses. Subclasses set the root view, call preShow and then show the window themselves.
 */
public class CustomPopupWindow {
	protected final View anchor;
	protected final PopupWindow window;
	protected final WindowManager windowManager;
	private View root;
	
	public CustomPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		
		// dismiss on a touch outside the window
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * put the root view in the window and size it to its content
	 */
	protected void preShow() {
		// a background is needed for outside touches to reach the window
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(root);
	}
	
	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}
	
	public void dismiss() {
		window.dismiss();
	}
}

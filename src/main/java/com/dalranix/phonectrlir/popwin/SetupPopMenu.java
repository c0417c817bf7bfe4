/*
 * Shows the setup menu popup, wires its share, delete, help and setup buttons to one shared click
 * listener, and closes itself on the menu key. The content is prepared at every show, so the
 * listener has to be set before showing; without it, no button gets a listener. The share button
 * and its divider appear only when GlobalValue reports isShowCNDB. showAtRight places the menu at
 * the right edge of the screen just below the anchor, while show() works out a centred position.
 * Both go through show(int, int), which treats the coordinates as absolute.
 */
package com.dalranix.phonectrlir.popwin;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalValue;

public class SetupPopMenu extends CustomPopupWindow {

	private final View root;
	private final Context context;
	private final LayoutInflater inflater;

	private LinearLayout menuFrame;
	private View.OnClickListener btnClick = null;

	public SetupPopMenu(View anchor) {
		super(anchor);
		GlobalValue.getInstance().onSetLanguage(
				GlobalValue.getInstance().getLocalLanguage());
		this.context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ViewGroup) inflater.inflate(R.layout.pop_menu_setup, null);
		setContentView(root);
	}

	private void onPrepareView() {
		if (btnClick != null) {
			Button share = (Button) root.findViewById(R.id.pop_setupmenu_share);
			View shareSplit = root.findViewById(R.id.pop_setupmenu_share_split);
			Button del = (Button) root.findViewById(R.id.pop_setupmenu_del);
			Button help = (Button) root.findViewById(R.id.pop_setupmenu_help);
			Button setup = (Button) root
					.findViewById(R.id.pop_setupmenu_setup);
			if (!GlobalValue.getInstance().isShowCNDB()) {
				share.setVisibility(View.GONE);
				shareSplit.setVisibility(View.GONE);
			}else{
				share.setVisibility(View.VISIBLE);
				shareSplit.setVisibility(View.VISIBLE);
				share.setOnClickListener(btnClick);
			}
			del.setOnClickListener(btnClick);// 删除按钮点击
			help.setOnClickListener(btnClick);// 帮助按钮点击
			setup.setOnClickListener(btnClick);// 设置点击

		}

		menuFrame = (LinearLayout) root.findViewById(R.id.pop_setupmenu_frame);
		// Lets the frame take focus in touch mode so it can receive the menu key.
		menuFrame.setFocusableInTouchMode(true);
		menuFrame.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isHandle = false;
				// Only the release of the menu key closes the popup; the key-down event is left
				// unhandled.
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_UP) { // 按下了menu键，隐藏pop
					GlobalDebug.getInstance().debug("popwindow is dismiss!!!!!!!!!");
					dismiss();
					isHandle = true;
				}
				
				return isHandle;
			}
		});
	}

	public void setButtonClickListener(View.OnClickListener btnclick) {
		this.btnClick = btnclick;
	}

	public void showAtRight() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int rootWidth = root.getMeasuredWidth();

		// Example: a 720-pixel screen and a 300-pixel menu give xPos 420, flush with the right
		// edge; an anchor with top 50 and height 80 gives yPos 130, just below it.
		int xPos = screenWidth - rootWidth;
		int yPos = anchorRect.top + this.anchor.getHeight();

		show(xPos, yPos);
	}

	public void show() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		root.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = (screenHeight - rootHeight) / 2;

		show(xPos, yPos);
	}

	public void show(int xPos, int yPos) {
		onPrepareView();
		preShow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
		// NO_GRAVITY makes xPos and yPos absolute offsets rather than offsets from a gravity edge.
		window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}

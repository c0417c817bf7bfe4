/*
 * Popup menu for one named item, offering delete, rename, top and edit buttons that share one
 * click handler, which receives the clicked view to tell them apart. The constructor looks up the
 * views once; the name and handler are applied in onPrepareView each time a show method runs, so
 * setButtonClickListener must be called before showing. showAtItemCenter centres the menu
 * horizontally on screen and puts its top at the anchor's vertical middle, moving it above that
 * point when it would pass the bottom edge. The top and edit buttons can be hidden together with
 * their dividers.
 */
package com.dalranix.phonectrlir.popwin;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;
import com.dalranix.phonectrlir.global.GlobalValue;

/***************************************************************************
 * @Description:管理界面中的popwindow
 ***************************************************************************/
public class ManagePopMenu extends CustomPopupWindow {

	private View.OnClickListener btnClick = null;
	
	private final View root;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Written into the header on every show, so it must be set through the constructor.
	 */
	private String kongName = "";
	
	private TextView nameTv;
	private Button delBtn;
	private Button renameBtn;
	private Button topBtn;
	private Button editBtn;
	private View divier1;
	private View divier2;
	
	public ManagePopMenu(View anchor, String name) {
		super(anchor);
		GlobalValue.getInstance().onSetLanguage(GlobalValue.getInstance().getLocalLanguage());
		context = anchor.getContext();
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		root = (ViewGroup) inflater.inflate(R.layout.pop_menu_manage, null);
		setContentView(root);
		
		kongName = name;
		nameTv = (TextView)root.findViewById(R.id.pop_managemenu_name);
		delBtn = (Button)root.findViewById(R.id.pop_managemenu_del);
		renameBtn = (Button)root.findViewById(R.id.pop_managemenu_rename);
		topBtn = (Button)root.findViewById(R.id.pop_managemenu_top);
		editBtn = (Button)root.findViewById(R.id.pop_managemenu_edit);
		divier1 = root.findViewById(R.id.pop_managemenu_divier1);
		divier2 = root.findViewById(R.id.pop_managemenu_divier2);
	}
	
	private void onPrepareView() {
		nameTv.setText(kongName);
		// With no handler set, the buttons receive no listener here.
		if (btnClick != null) {
			delBtn.setOnClickListener(btnClick);
			renameBtn.setOnClickListener(btnClick);
			topBtn.setOnClickListener(btnClick);
			editBtn.setOnClickListener(btnClick);
		}
	}
	
	
	/**
	 * @brief set effective edit button
	 */
	public void setEditButtonVisible(boolean isEnable) {
		if(isEnable){
			editBtn.setVisibility(Button.VISIBLE);
		}else{
			editBtn.setVisibility(Button.GONE);
		}
		// The divider follows the edit button's visibility.
		divier2.setVisibility((isEnable)?View.VISIBLE:View.GONE);
	}
	
	/**
	 * @brief set effective top button
	 */
	public void setTopButtonVisible(boolean isEnable) {
		if (isEnable) {
			topBtn.setVisibility(Button.VISIBLE);
		}
		else {
			topBtn.setVisibility(Button.GONE);
		}
		// The first divider follows the top button's visibility.
		divier1.setVisibility((isEnable)?View.VISIBLE:View.GONE);
	}
	
	
	/**
	 * @brief set all buttons's click listener
	 */
	public void setButtonClickListener(View.OnClickListener btnclick) {
		btnClick = btnclick;
	}
	
	
	/**
	 * @brief Displays the window at the center of the selected item position.
	 */
	public void showAtItemCenter() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		int[] location = new int[2];

		this.anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ this.anchor.getWidth(), location[1] + this.anchor.getHeight());

		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int xPos = (screenWidth - rootWidth) / 2;
		// Example: on a 1280-pixel-high screen, an anchor with top 800 and height 100 and a
		// 300-pixel menu give yPos 850, and 850 + 300 fits. With the anchor top at 1100, yPos 1150
		// + 300 overflows, so yPos becomes 850 and the menu ends at the anchor's middle.
		int yPos = anchorRect.top + this.anchor.getHeight() / 2;

		if ((yPos + rootHeight) > screenHeight) {
			yPos = anchorRect.top + this.anchor.getHeight() / 2 - rootHeight;
		}

		show(xPos, yPos);
	}
	

	/**
	 * @brief display at the center of the parent view
	 */
	public void show() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		root.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int xPos = (screenWidth - rootWidth) / 2;
		// Both offsets centre the measured menu on the whole screen.
		int yPos = (screenHeight - rootHeight) / 2;

		show(xPos, yPos);

	}

	/**
	 * @brief display at the given screen position
	 */
	public void show(int xPos, int yPos) {
		onPrepareView();
		preShow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
		// NO_GRAVITY makes xPos and yPos plain offsets from the top-left corner.
		window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);

	}
	
	
	
}

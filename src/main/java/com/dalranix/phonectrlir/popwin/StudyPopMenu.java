/*
 * Anchored popup offering redo and clear buttons that share one click listener. Both public show
 * variants measure the inflated root and compute a screen position. They then call show(x, y),
 * which attaches the listener, runs the base preShow() and shows the window with a left-side
 * animation. setButtonClickListener must be called before a show call for the buttons to respond.
 */
package com.dalranix.phonectrlir.popwin;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;

public class StudyPopMenu extends CustomPopupWindow
{
	private final Context context;
	private final LayoutInflater inflater;
	private final View root;
	
	private View.OnClickListener btnClick = null;

	public StudyPopMenu(View anchor)
	{
		super(anchor);

		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		root = (ViewGroup) inflater.inflate(R.layout.pop_menu_study, null);

		setContentView(root);
	}

	private void onPrepareView()
	{
		// The listener is attached at show time; with none set, the buttons are left as they are.
		if (btnClick != null)
		{
			Button btn_redo = (Button) root.findViewById(R.id.pop_menu_btn_redo);
			btn_redo.setOnClickListener(btnClick);
			
			Button btn_clear = (Button) root.findViewById(R.id.pop_menu_btn_clear);
			btn_clear.setOnClickListener(btnClick);
		}
	}

	/*
	 * set the button click listener
	 */
	public void setButtonClickListener(View.OnClickListener btnclick)
	{
		btnClick = btnclick;
	}

	public void showAtTop()
	{
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

	    root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
	    		ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = root.getMeasuredHeight();
		int xPos = anchorRect.left;
		// The left edge aligns with the anchor, and the popup's bottom edge lies 12 px below the
		// anchor's top, so the two overlap. For example, an anchor top of 400 and a popup height
		// of 150 give a yPos of 262.
		int yPos = anchorRect.top - rootHeight + 12;				
		show(xPos, yPos);
	}

	/*
	 * show the PopuWindow with Center Location
	 */
	public void show()
	{
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
	
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

	    root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
	    		ViewGroup.LayoutParams.WRAP_CONTENT);
	    
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		// Centers the popup on the display: a 480x800 screen and a 200x100 popup give (140, 350).
		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = (screenHeight - rootHeight) / 2;				
		show(xPos, yPos);
	}
	
	/*
	 * show the PopuWindow with (xPos, yPos) Location
	 */
	public void show(int xPos, int yPos)
	{
		onPrepareView();

		preShow();

		window.setAnimationStyle(R.style.Animations_PopUpMenu_Left);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}

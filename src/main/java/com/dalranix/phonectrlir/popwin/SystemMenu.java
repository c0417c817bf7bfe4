/*
 * Bottom menu with two buttons that share one click listener. show() looks up the views on every
 * call and hides mykongBtn and the divider when asked for one button. It then places a full-width
 * window at the bottom of the screen. Releasing the menu key while the frame has focus closes it.
 */
package com.dalranix.phonectrlir.popwin;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalValue;

public class SystemMenu extends CustomPopupWindow
{
	private final Context context;
	private final LayoutInflater inflater;
	private final View root;
	
	private LinearLayout menuFrame = null;
	private Button mykongBtn = null;
	private Button exitBtn = null;
	private View menuDivider = null;
	
	private GlobalValue gApp = GlobalValue.getInstance();
	private View.OnClickListener btnClick = null;

	public SystemMenu(View anchor)
	{
		super(anchor);

		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		root = (ViewGroup) inflater.inflate(R.layout.pop_system_menu, null);
		
		setContentView(root);
	}
	
	public void setMenuClickListener(View.OnClickListener btnclick)
	{
		btnClick = btnclick;
	}
	
	public void show(boolean isOnlyOneBtn)
	{
		mykongBtn = (Button) root.findViewById(R.id.menu_mykong);
		exitBtn = (Button) root.findViewById(R.id.menu_exit);
		menuDivider = root.findViewById(R.id.menu_divider);
		
		// The listener is attached at show time and only if set, so setMenuClickListener must be
		// called before show.
		if (btnClick != null)
		{
			mykongBtn.setOnClickListener(btnClick);
			exitBtn.setOnClickListener(btnClick);
		}
		
		// With one button only exitBtn stays visible; the else branch makes both visible again,
		// since the same root is reused on every show call.
		if (isOnlyOneBtn == true)
		{
			menuDivider.setVisibility(View.GONE);
			mykongBtn.setVisibility(View.GONE);
		}
		else
		{
			mykongBtn.setVisibility(View.VISIBLE);
			menuDivider.setVisibility(View.VISIBLE);
		}
		
		menuFrame = (LinearLayout) root.findViewById(R.id.menu_frame);
		// Focusable in touch mode so the frame can hold focus and receive the menu key that closes
		// the popup.
		menuFrame.setFocusableInTouchMode(true);
		menuFrame.setOnKeyListener(new View.OnKeyListener()
		{		    
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event)
		    {
		    	if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction()==KeyEvent.ACTION_UP)
				{
					gApp.onShake();
					GlobalDebug.getInstance().debug("popwindow is dismiss!!!!!!!!!");
					dismiss();
					
					return true;
				}
				else
				{
					return false;
				}
		    }
		});

		preShow();

		// Width fills the parent so the menu spans the screen, and height wraps the buttons;
		// Gravity.BOTTOM with offsets 0,0 pins it to the bottom edge.
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	    root.measure(ViewGroup.LayoutParams.FILL_PARENT,
	    		ViewGroup.LayoutParams.WRAP_CONTENT);

		window.setAnimationStyle(R.style.Animations_PopUpMenu_Bottom);
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}

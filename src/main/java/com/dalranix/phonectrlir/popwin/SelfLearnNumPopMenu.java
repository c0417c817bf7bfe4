/*
 * Shows a popup keypad of ten digit buttons whose look tells whether each digit key has been
 * learned. Each show runs onPrepareView, which for every digit finds the entity named after that
 * digit, styles the button from its isLearn() flag, and attaches the click and long-click
 * listeners set beforehand. The setters only store the listeners, so a listener set after a show
 * takes effect at the next show. All ten buttons share the same listener objects.
 */
package com.dalranix.phonectrlir.popwin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;
import com.dalranix.phonectrlir.entity.SelfLearnKeyEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.util.List;

public class SelfLearnNumPopMenu extends CustomPopupWindow {

	private final View root;
	private final Context context;
	private final LayoutInflater inflater;

	/**
	 * Kept by reference, so changes made to the list before a later show appear in the button
	 * styles.
	 */
	private List<SelfLearnKeyEntity> keyList;
	private View.OnClickListener btnClick = null;
	private View.OnLongClickListener btnLongClick = null;
	/**
	 * Passed to onSetExtKeyTxtColor when a learned key is styled.
	 */
	private boolean isIptv=false;
	public SelfLearnNumPopMenu(List<SelfLearnKeyEntity> keylist,boolean isIptv, View anchor) {
		super(anchor);
		GlobalValue.getInstance().onSetLanguage(
				GlobalValue.getInstance().getLocalLanguage());
		this.context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ViewGroup) inflater.inflate(R.layout.pop_selflearn_num, null);
		setContentView(root);
		keyList = keylist;
		this.isIptv=isIptv;
	}

	/**
	 * Repeats the same three steps for each digit; a listener left null leaves that button's
	 * existing listener in place.
	 */
	private void onPrepareView() {
		Button num1 = (Button) root.findViewById(R.id.selflearn_num1);
		onSetNumBtnStatus(num1, "1");
		if (btnClick != null) {
			num1.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num1.setOnLongClickListener(btnLongClick);
		}

		Button num2 = (Button) root.findViewById(R.id.selflearn_num2);
		onSetNumBtnStatus(num2, "2");
		if (btnClick != null) {
			num2.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num2.setOnLongClickListener(btnLongClick);
		}

		Button num3 = (Button) root.findViewById(R.id.selflearn_num3);
		onSetNumBtnStatus(num3, "3");
		if (btnClick != null) {
			num3.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num3.setOnLongClickListener(btnLongClick);
		}

		Button num4 = (Button) root.findViewById(R.id.selflearn_num4);
		onSetNumBtnStatus(num4, "4");
		if (btnClick != null) {
			num4.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num4.setOnLongClickListener(btnLongClick);
		}

		Button num5 = (Button) root.findViewById(R.id.selflearn_num5);
		onSetNumBtnStatus(num5, "5");
		if (btnClick != null) {
			num5.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num5.setOnLongClickListener(btnLongClick);
		}

		Button num6 = (Button) root.findViewById(R.id.selflearn_num6);
		onSetNumBtnStatus(num6, "6");
		if (btnClick != null) {
			num6.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num6.setOnLongClickListener(btnLongClick);
		}

		Button num7 = (Button) root.findViewById(R.id.selflearn_num7);
		onSetNumBtnStatus(num7, "7");
		if (btnClick != null) {
			num7.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num7.setOnLongClickListener(btnLongClick);
		}

		Button num8 = (Button) root.findViewById(R.id.selflearn_num8);
		onSetNumBtnStatus(num8, "8");
		if (btnClick != null) {
			num8.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num8.setOnLongClickListener(btnLongClick);
		}

		Button num9 = (Button) root.findViewById(R.id.selflearn_num9);
		onSetNumBtnStatus(num9, "9");
		if (btnClick != null) {
			num9.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num9.setOnLongClickListener(btnLongClick);
		}

		Button num0 = (Button) root.findViewById(R.id.selflearn_num0);
		onSetNumBtnStatus(num0, "0");
		if (btnClick != null) {
			num0.setOnClickListener(btnClick);
		}
		if (btnLongClick != null) {
			num0.setOnLongClickListener(btnLongClick);
		}
	}

	/**
	 * One listener serves all ten buttons, so it has to tell the digits apart by the View it
	 * receives.
	 */
	public void setSelfLearnNumClick(View.OnClickListener btnclick) {
		this.btnClick = btnclick;
	}

	public void setSelfLearnNumLongClick(View.OnLongClickListener btnlongclick) {
		this.btnLongClick = btnlongclick;
	}

	public void show() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Measures at full size in both directions before the centred position is worked out.
		root.measure(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();
		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = (screenHeight - rootHeight) / 2;

		show(xPos, yPos);
	}

	public void show(int xPos, int yPos) {
		// The buttons are restyled and rewired on every show, and then the window is shown centred
		// with zero offset.
		onPrepareView();
		preShow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		window.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Both branches choose blue, so learned digits get blue text at rest and gray text when
	 * pressed or focused.
	 */
	private void onSetExtKeyTxtColor(Button btn, boolean isIptv) {
		int extkey_txt_color;
		if (isIptv) {
			extkey_txt_color = R.color.blue;
		} else {
			extkey_txt_color = R.color.blue;
		}

		btn.setTextColor(createColorStateList(
				this.context.getResources().getColor(extkey_txt_color),
				this.context.getResources().getColor(R.color.gray),
				this.context.getResources().getColor(R.color.gray),
				this.context.getResources().getColor(R.color.gray)));
	}

	/**
	 * The first matching state set wins. Example: a disabled button in a focused window skips the
	 * first three entries, which need state_enabled, and, if it is not focused, takes the unable
	 * colour from the fifth entry.
	 */
	private ColorStateList createColorStateList(int normal, int pressed,
			int focused, int unable) {
		int[] colors = new int[] { pressed, focused, normal, focused, unable,
				normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * Scans keyList for the first entry whose key name equals keyname; if none matches, item ends
	 * as the last entry examined.
	 */
	private void onSetNumBtnStatus(Button btn, String keyname) {
		SelfLearnKeyEntity item = null;
		for (int i = 0; i < keyList.size(); i++) {
			item = keyList.get(i);
			if (item.getKeyName().equals(keyname)) {
				break;
			}
		}
		
		GlobalDebug.getInstance().debug(item.getKeyName() + " : "+item.getKeyDesc());
		
		// Learned keys get the default button background and coloured text; keys not yet learned
		// get the dimmed background and plain gray text.
		if (item.isLearn()) {
			btn.setBackgroundResource(R.drawable.btn_default_style);
			this.onSetExtKeyTxtColor(btn, isIptv);
		} else {
			btn.setBackgroundResource(R.drawable.btn_default_d);
			btn.setTextColor(this.context.getResources()
					.getColor(R.color.gray));
		}
	}
}

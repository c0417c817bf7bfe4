/*
 * Shows a numeric keypad popup, in one of two layouts picked at construction by the IPTV flag.
 * Callers set a click listener and a pulse map before showing. Each show wires that listener to
 * the keys and enables a key only when the map holds an entry for its name plus "-1". show()
 * measures the content, works out coordinates that centre it on the screen and passes them to
 * show(int, int), which prepares the keys, calls preShow and places the window at those
 * coordinates.
 */
package com.dalranix.phonectrlir.popwin;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.util.Map;

public class NumBoxPopMenu extends CustomPopupWindow{
	private final View root;
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * While this is null, onPrepareView skips both branches, so no key gets a listener and every
	 * key keeps the enabled state from its layout.
	 */
	private View.OnClickListener btnClick=null;
	/**
	 * Assigned only in the constructor; it picks the inflated layout and which branch of
	 * onPrepareView runs, so the two must agree.
	 */
	private boolean isIPTV = false;
	/**
	 * Looked up by key name plus "-1"; while null, every key that is checked comes out disabled.
	 */
	private Map<String, String> pulseMap = null;

	public NumBoxPopMenu(View anchor, boolean isIptv) {
		super(anchor);
		// Runs before the layout is inflated, so any language change it makes is in place when the
		// layout's resources are read.
		GlobalValue.getInstance().onSetLanguage(GlobalValue.getInstance().getLocalLanguage());
		this.isIPTV = isIptv;
		context = anchor.getContext();		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		if(!isIptv){
			// Inflating with a null parent drops the layout parameters of the XML root, which is
			// why show() sets them explicitly before measuring.
			root = (ViewGroup) inflater.inflate(R.layout.pop_num_box, null);
		}else{
			root = (ViewGroup) inflater.inflate(R.layout.pop_iptvnum_box, null);
		}
		setContentView(root);
	}
	
	/**
	 * Called on every show, so enabled states reflect the pulse map at show time; a map set while
	 * the popup is open has no effect until the next show.
	 */
	private void onPrepareView(){
		if (null!=btnClick && !this.isIPTV)
		{
			Button btn_1 = (Button) root.findViewById(R.id.numbox_1);
			btn_1.setEnabled(isKeyPulseExist("1"));
			btn_1.setOnClickListener(btnClick);
			Button btn_2 = (Button) root.findViewById(R.id.numbox_2);
			btn_2.setEnabled(isKeyPulseExist("2"));
			btn_2.setOnClickListener(btnClick);
			Button btn_3 = (Button) root.findViewById(R.id.numbox_3);
			btn_3.setEnabled(isKeyPulseExist("3"));
			btn_3.setOnClickListener(btnClick);
			Button btn_4 = (Button) root.findViewById(R.id.numbox_4);
			btn_4.setEnabled(isKeyPulseExist("4"));
			btn_4.setOnClickListener(btnClick);
			Button btn_5 = (Button) root.findViewById(R.id.numbox_5);
			btn_5.setEnabled(isKeyPulseExist("5"));
			btn_5.setOnClickListener(btnClick);
			Button btn_6 = (Button) root.findViewById(R.id.numbox_6);
			btn_6.setEnabled(isKeyPulseExist("6"));
			btn_6.setOnClickListener(btnClick);
			Button btn_7 = (Button) root.findViewById(R.id.numbox_7);
			btn_7.setEnabled(isKeyPulseExist("7"));
			btn_7.setOnClickListener(btnClick);
			Button btn_8 = (Button) root.findViewById(R.id.numbox_8);
			btn_8.setEnabled(isKeyPulseExist("8"));
			btn_8.setOnClickListener(btnClick);
			Button btn_9 = (Button) root.findViewById(R.id.numbox_9);
			btn_9.setEnabled(isKeyPulseExist("9"));
			btn_9.setOnClickListener(btnClick);
			// The return key gets no pulse check and keeps whatever enabled state its layout gives
			// it.
			Button btn_return = (Button) root.findViewById(R.id.numbox_return);
			btn_return.setOnClickListener(btnClick);
			Button btn_0 = (Button) root.findViewById(R.id.numbox_0);
			btn_0.setEnabled(isKeyPulseExist("0"));
			btn_0.setOnClickListener(btnClick);
			Button btn_ok = (Button) root.findViewById(R.id.numbox_ok);
			// The OK key is checked under "OK-1".
			btn_ok.setEnabled(isKeyPulseExist("OK"));
			btn_ok.setOnClickListener(btnClick);
		}
		if (null!=btnClick && this.isIPTV)
		{
			// The IPTV layout uses LinearLayouts as keys, so setEnabled and the listener act on
			// the whole row view.
			LinearLayout btn_1 = (LinearLayout) root.findViewById(R.id.iptvnumbox_1);
			btn_1.setEnabled(isKeyPulseExist("1"));
			btn_1.setOnClickListener(btnClick);
			LinearLayout btn_2 = (LinearLayout) root.findViewById(R.id.iptvnumbox_2);
			btn_2.setEnabled(isKeyPulseExist("2"));
			btn_2.setOnClickListener(btnClick);
			LinearLayout btn_3 = (LinearLayout) root.findViewById(R.id.iptvnumbox_3);
			btn_3.setEnabled(isKeyPulseExist("3"));
			btn_3.setOnClickListener(btnClick);
			LinearLayout btn_4 = (LinearLayout) root.findViewById(R.id.iptvnumbox_4);
			btn_4.setEnabled(isKeyPulseExist("4"));
			btn_4.setOnClickListener(btnClick);
			LinearLayout btn_5 = (LinearLayout) root.findViewById(R.id.iptvnumbox_5);
			btn_5.setEnabled(isKeyPulseExist("5"));
			btn_5.setOnClickListener(btnClick);
			LinearLayout btn_6 = (LinearLayout) root.findViewById(R.id.iptvnumbox_6);
			btn_6.setEnabled(isKeyPulseExist("6"));
			btn_6.setOnClickListener(btnClick);
			LinearLayout btn_7 = (LinearLayout) root.findViewById(R.id.iptvnumbox_7);
			btn_7.setEnabled(isKeyPulseExist("7"));
			btn_7.setOnClickListener(btnClick);
			LinearLayout btn_8 = (LinearLayout) root.findViewById(R.id.iptvnumbox_8);
			btn_8.setEnabled(isKeyPulseExist("8"));
			btn_8.setOnClickListener(btnClick);
			LinearLayout btn_9 = (LinearLayout) root.findViewById(R.id.iptvnumbox_9);
			btn_9.setEnabled(isKeyPulseExist("9"));
			btn_9.setOnClickListener(btnClick);
			LinearLayout btn_return = (LinearLayout) root.findViewById(R.id.iptvnumbox_input);
			// The input key is enabled if either "#-1" or "INPUT-METHOD-1" is present; without
			// either it is disabled and gets no listener.
			if(isKeyPulseExist("#") || isKeyPulseExist("INPUT-METHOD"))
			{
				btn_return.setEnabled(true);
				btn_return.setOnClickListener(btnClick);
			}
			else
				btn_return.setEnabled(false);
			LinearLayout btn_0 = (LinearLayout) root.findViewById(R.id.iptvnumbox_0);
			btn_0.setEnabled(isKeyPulseExist("0"));
			btn_0.setOnClickListener(btnClick);
			LinearLayout btn_ok = (LinearLayout) root.findViewById(R.id.iptvnumbox_ok);
			btn_ok.setEnabled(isKeyPulseExist("OK"));
			btn_ok.setOnClickListener(btnClick);
		}
	}
	
	public void setNumboxListener(View.OnClickListener btnclick){
		btnClick=btnclick;
	}
	/**
	 * For example, "5" is looked up as "5-1"; a key present but mapped to null counts as missing,
	 * the same as an absent key.
	 */
	private boolean isKeyPulseExist(String name)
	{
		String keyName = name + "-1";
		return (pulseMap != null && pulseMap.get(keyName) != null);
	}
	
	public void setPulseMap(Map<String, String> pulse_map) {
		this.pulseMap = pulse_map;
	}
	
	public void show(){
		// 获取整个屏幕的宽高度
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// 计算弹出层宽高度
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootWidth = root.getMeasuredWidth(); // 得到宽
		int rootHeight = root.getMeasuredHeight(); // 得到高 			

		// Centring example: a screen 1080 wide and a popup 600 wide give x = (1080 - 600) / 2 =
		// 240; a popup wider than the screen gives a negative offset.
		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = (screenHeight - rootHeight) / 2;
		show(xPos, yPos);
	}
	
	/**
	 * With NO_GRAVITY, xPos and yPos are offsets from the top-left of the anchor's window.
	 */
	public void show (int xPos, int yPos) {
		// Keys are wired before preShow and showAtLocation, so they are ready when the window
		// appears.
		onPrepareView();
		preShow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}

/*
 * Popup showing six custom learned keys and an edit button in the centre of the anchor's window.
 * The last six entries of the key list fill buttons 1 to 6 in order; each button shows its entry's
 * description, with a text colour set by whether the key is learned. Buttons are refilled on every
 * show, so changes to the same list object appear at the next show. show() computes centred
 * coordinates, but show(int, int) centres with Gravity.CENTER and zero offsets instead.
 */
package com.dalranix.phonectrlir.popwin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomPopupWindow;
import com.dalranix.phonectrlir.entity.SelfLearnKeyEntity;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.util.List;

public class SelfLearnCustomKeyPopMenu extends CustomPopupWindow{
	private final View root;
	private final Context context;
	private final LayoutInflater inflater;
	private View.OnClickListener btnClick=null;
	/**
	 * Must hold at least six entries when shown; with fewer, onPrepareView asks for a negative
	 * index and get throws.
	 */
	private List<SelfLearnKeyEntity> keyList;       //六个按键的值
	private int devId;                              //自学习设备ID
	
	public SelfLearnCustomKeyPopMenu(List<SelfLearnKeyEntity> keylist, int devid, View anchor) {
		super(anchor);
		GlobalValue.getInstance().onSetLanguage(GlobalValue.getInstance().getLocalLanguage());
		context = anchor.getContext();		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		root = (ViewGroup) inflater.inflate(R.layout.pop_selflearn_customkey, null);
		setContentView(root);
		this.keyList = keylist;
		this.devId = devid;
	}
	
	private void onPrepareView(){
		Button editBtn = (Button) root.findViewById(R.id.selflearn_customkey_edit);
		// With no listener set, text and colours are still filled in, but no button reacts to
		// clicks.
		if (null!=btnClick)
			editBtn.setOnClickListener(btnClick);
		
		//六个自定义按键
		Button customBtn1 = (Button) root.findViewById(R.id.selflearn_customkey_btn1);
		// For example, a list of 10 entries fills buttons 1 to 6 from indices 4 through 9.
		SelfLearnKeyEntity item1 = keyList.get(keyList.size()-6);
		onSetExtKeyTxtColor(customBtn1, devId, item1.isLearn());
		customBtn1.setText(item1.getKeyDesc());
		if (null!=btnClick)
			customBtn1.setOnClickListener(btnClick);
		
		Button customBtn2 = (Button) root.findViewById(R.id.selflearn_customkey_btn2);
		SelfLearnKeyEntity item2 = keyList.get(keyList.size()-5);
		onSetExtKeyTxtColor(customBtn2, devId, item2.isLearn());
		customBtn2.setText(item2.getKeyDesc());
		if (null!=btnClick)
			customBtn2.setOnClickListener(btnClick);
		
		Button customBtn3 = (Button) root.findViewById(R.id.selflearn_customkey_btn3);
		SelfLearnKeyEntity item3 = keyList.get(keyList.size()-4);
		onSetExtKeyTxtColor(customBtn3, devId, item3.isLearn());
		customBtn3.setText(item3.getKeyDesc());
		if (null!=btnClick)
			customBtn3.setOnClickListener(btnClick);
		
		Button customBtn4 = (Button) root.findViewById(R.id.selflearn_customkey_btn4);
		SelfLearnKeyEntity item4 = keyList.get(keyList.size()-3);
		onSetExtKeyTxtColor(customBtn4, devId, item4.isLearn());
		customBtn4.setText(item4.getKeyDesc());
		if (null!=btnClick)
			customBtn4.setOnClickListener(btnClick);
		
		
		Button customBtn5 = (Button) root.findViewById(R.id.selflearn_customkey_btn5);
		SelfLearnKeyEntity item5 = keyList.get(keyList.size()-2);
		onSetExtKeyTxtColor(customBtn5, devId, item5.isLearn());
		customBtn5.setText(item5.getKeyDesc());
		if (null!=btnClick)
			customBtn5.setOnClickListener(btnClick);
		
		
		Button customBtn6 = (Button) root.findViewById(R.id.selflearn_customkey_btn6);
		SelfLearnKeyEntity item6 = keyList.get(keyList.size()-1);
		onSetExtKeyTxtColor(customBtn6, devId, item6.isLearn());
		customBtn6.setText(item6.getKeyDesc());
		if (null!=btnClick)
			customBtn6.setOnClickListener(btnClick); 
	}
	
	public void setSelfLearnExtKeyClick(View.OnClickListener btnclick){
		btnClick=btnclick;
	}
	
	public void show(){
		// 获取整个屏幕的宽高度
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// 计算弹出层宽高度
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		root.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int rootWidth = root.getMeasuredWidth(); // 得到宽
		int rootHeight = root.getMeasuredHeight(); // 得到高 			

		int xPos = (screenWidth - rootWidth) / 2;
		int yPos = (screenHeight - rootHeight) / 2;
		show(xPos, yPos);
	}
	
	public void show (int xPos, int yPos) {
		onPrepareView();
		preShow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		// Gravity.CENTER with zero offsets centres the popup in the anchor's window no matter what
		// xPos and yPos hold.
		window.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Learned keys get blue text normally and gray when pressed, focused or disabled; unlearned
	 * keys get gray normally and dark gray in those states.
	 */
	private void onSetExtKeyTxtColor(Button btn, int devid, boolean islearn){
		if (islearn)
			btn.setTextColor(createColorStateList(context.getResources().getColor(R.color.blue),
												context.getResources().getColor(R.color.gray),
												context.getResources().getColor(R.color.gray),
												context.getResources().getColor(R.color.gray)));
		else
			btn.setTextColor(createColorStateList(context.getResources().getColor(R.color.gray),
												context.getResources().getColor(R.color.darkgray),
												context.getResources().getColor(R.color.darkgray),
												context.getResources().getColor(R.color.darkgray)));
	}
	
	/**
	 * A ColorStateList picks the first state set the view matches, so order decides. Enabled and
	 * pressed gives pressed; enabled and focused gives focused; enabled alone gives normal;
	 * disabled and focused gives focused; disabled in a focused window gives unable.
	 */
	private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
		int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		// The empty set matches any state, so it is the fallback; a disabled, unfocused button in
		// an unfocused window shows the normal colour.
		states[5] = new int[] {};
	
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}
}

/*
 * Builds or edits a self-learned infrared remote. A key layout read from an XML asset is drawn
 * over a device background, and each drawn button is backed by the selfKeyList entry at the same
 * index; that list continues with number keys and then extension or custom keys. Tapping an
 * unlearned key opens a StudyDialog whose callback stores the captured pulses, tapping a learned
 * key sends them through KongDev, and onCheckKeyCode keeps every learned key on one code count
 * m_code. When no stored model id exists, the six custom keys at the end of selfKeyList are edited
 * on a separate panel through copies in customKeyList, which are written back only on OK. Saving
 * runs on a worker thread that writes the remote, its pulses and custom key names to the user
 * database, then posts SAVE_OKAY to the UI handler, which tells the main handler which screen to
 * show next.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomButton;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomEditDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.entity.KeyLayoutEntity;
import com.dalranix.phonectrlir.entity.KeyMapEntity;
import com.dalranix.phonectrlir.entity.SelfLearnKeyEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.listener.SelfLearnExtKeyListener;
import com.dalranix.phonectrlir.listener.StudyKeyListener;
import com.dalranix.phonectrlir.popwin.SelfLearnCustomKeyPopMenu;
import com.dalranix.phonectrlir.popwin.SelfLearnExtKeyPopMenu;
import com.dalranix.phonectrlir.popwin.SelfLearnNumPopMenu;
import com.dalranix.phonectrlir.popwin.StudyDialog;
import com.dalranix.phonectrlir.popwin.StudyPopMenu;
import com.dalranix.phonectrlir.xmlparse.KeyLayoutXmlParse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddKongSelfLearnActivity extends Activity{
	/**
	 * Shared application state: it holds the re-learn flag and values, the main handler, the user
	 * database, the Chinese database mode and the custom-editor mode flag that onBtnBackClick
	 * reads.
	 */
	private GlobalValue gApp = GlobalValue.getInstance();	
	/**
	 * Model id of the remote being re-learned, or -1 when adding a new one. A negative value makes
	 * onPrepareKeyData append the six CUSTOM slots. Any other value makes it load that model's
	 * extension keys from key_map instead.
	 */
	private int m_id = -1;
	
	// 电视[1]，机顶盒[3]
	private int devId;	
	/**
	 * Row id in f_model of the remote being re-learned. It is used to rename that row on save and
	 * to read back the saved custom key names. It is never set when adding.
	 */
	private int favour_id; 
	/**
	 * Carrier frequency saved with the remote. Each accepted learning overwrites it with the
	 * frequency StudyDialog reported, so the last key learned decides the stored value and the
	 * value sent for every key.
	 */
	private int freq = GlobalDefine.FREQUENCE;
	
	//自定义
	private String favourName;										// 型号编码名称
	private String devName;											// 红外设备名称
	private String brandName;										// 品牌名称

	/**
	 * Holds one entry per layout button in layout order, then digits 0 to 9 for DVD and IPTV, then
	 * extension or custom keys. Button ids index straight into it, so the order built by
	 * onPrepareKeyData must not change.
	 */
	private List<SelfLearnKeyEntity> selfKeyList = new ArrayList<SelfLearnKeyEntity>();			// 按键码库
	/**
	 * Learned keys handed over by GlobalValue in re-learn mode. onPrepareKeyData puts matching
	 * entries into selfKeyList as they are, so both lists hold the same objects.
	 */
	private List<SelfLearnKeyEntity> ReSelfLearnKeyList = null;
	/**
	 * Scratch copies of the last six selfKeyList entries while the custom key editor is open;
	 * index 0 is the slot at size - 6. They reach selfKeyList only through the editor's OK button.
	 */
	private List<SelfLearnKeyEntity> customKeyList = new ArrayList<SelfLearnKeyEntity>();
	
	// 进度条
	private CustomProgressBox waitBox;	
	
	// 窗体控件
	private TextView titleTextView;
	private Button btnSave;
	private Button btnBack;

	// 自定义按键
	private ScrollView CustomBtnEditList;						// 扩展按键编辑列表
	private LinearLayout customBtnLayout;
	private EditText editCustom1;
	private EditText editCustom2;
	private EditText editCustom3;
	private EditText editCustom4;
	private EditText editCustom5;
	private EditText editCustom6;
	private Button btnCustom1;
	private Button btnCustom2;
	private Button btnCustom3;
	private Button btnCustom4;
	private Button btnCustom5;
	private Button btnCustom6;
	
	// 主画面容器
	private LinearLayout mapLayout;
	private LinearLayout titleLayout;
		
	/**
	 * UI-thread handler created in onUpdateView. Worker threads post UPDATE_OVER and SAVE_OKAY to
	 * it, so it must exist before onPrepareData starts its thread.
	 */
	private Handler handler;
	/**
	 * The current message dialog, kept in a field so that the listeners of its own buttons can
	 * dismiss it.
	 */
	private CustomDialog msgBox;
	/**
	 * The latest learning dialog; each learn action replaces it with a new one.
	 */
	private StudyDialog studyBox;
	
	/**
	 * What codes for handler: UPDATE_OVER builds the key map after the start-up pause, and
	 * SAVE_OKAY follows a finished save.
	 */
	private static final int UPDATE_OVER = 0;
	private static final int SAVE_OKAY = 1;
		
	/**
	 * Number of codes learned per key. The first accepted learning fixes it, or it comes from
	 * GlobalValue in re-learn mode. onAddKeyPulse and onSendKeyPulse both index each pulse array
	 * from 0 up to m_code - 1.
	 */
	private int m_code = 1;
	/**
	 * 1-based position of the next code to send. onSendKeyPulse advances it before each send and
	 * wraps it to 1, so repeated presses cycle through the learned codes. One counter is shared by
	 * all keys.
	 */
	private int m_code_index = 1;
	/**
	 * False until m_code is known. onCheckKeyCode uses it to accept the first code count and
	 * reject later ones that differ.
	 */
	private boolean codeFlag = false;
	
	/**
	 * The call order matters. onGetParam supplies the names shown by onPrepareView, onPrepareView
	 * creates the waitBox that onPrepareData shows, and onUpdateView must create handler before
	 * the thread in onPrepareData posts to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_addkong_selflearn);
		onGetParam();
		onPrepareView();
		onUpdateView();
		onPrepareData();		
		onListenExtKeyBack();
	}	
	
	/**
	 * In re-learn mode every value comes from GlobalValue, and codeFlag is set so that new
	 * learnings must match the stored code count. Otherwise only the device id and the two names
	 * come from the Intent extras, and m_id stays -1, so the custom key slots are used.
	 */
	private void onGetParam(){
		if(gApp.isReSelfLearn()){
			devId = GlobalValue.getInstance().getReSelfLearnDevId();
			m_id = GlobalValue.getInstance().getReSelfLearnModelId();
			favour_id = GlobalValue.getInstance().getReSelfLearnFavourId();
			freq = GlobalValue.getInstance().getReSelfLearnFrequence(); 
			m_code = GlobalValue.getInstance().getReSelfLearnCode();
			favourName = GlobalValue.getInstance().getReSelfLearnFavourName();
			devName = GlobalValue.getInstance().getReSelfLearnDevName();
			brandName = GlobalValue.getInstance().getReSelfLearnBrandName();
			ReSelfLearnKeyList = GlobalValue.getInstance().getReSelfLearnKeyList();
			codeFlag = true;
		}else{
			Intent intent = getIntent();
			Bundle data = intent.getExtras();
			devId = data.getInt("devId");
			devName = data.getString("devName");
			brandName = data.getString("brandName");
		}
	}
	
	private void onPrepareView(){
		// 判断分享系统是否有效
		if(!gApp.isShowCNDB()){
			// The share controls sit in the shared title bar; outside the Chinese database mode
			// both are hidden.
			View shareSplit = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
			Button shareBtn = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);	
			
			// 隐藏分享系统
			shareSplit.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
		}	
		
		// The progress box, like every dialog below, is given getParent().getParent() as its host.
		waitBox = new CustomProgressBox(getParent().getParent());		
		
		titleTextView = (TextView)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);		
		// The share divider is hidden again here unconditionally, so it stays gone in both modes.
		View shareSplit = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
		shareSplit.setVisibility(View.GONE);		
		btnSave = (Button)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_btn);	
		View titleBtnSplit = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_btn_split);
		titleBtnSplit.setVisibility(View.VISIBLE);
		btnBack = (Button)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_backbtn);	
		
		// 显示保存按钮
		btnSave.setVisibility(View.VISIBLE);
				
		// The title shows the stored remote name when editing, or brand and device when creating.
		if(gApp.isReSelfLearn()){
			titleTextView.setText(GlobalValue.getInstance().getTxt(R.string.str_edit) + " " + favourName);
		}else{
			titleTextView.setText(GlobalValue.getInstance().getTxt(R.string.str_custom) + " " + brandName + " " + devName);
		}
		
		mapLayout = (LinearLayout) findViewById(R.id.selflearn_map_ly);
		// Editor panel for the six custom keys; it stays hidden until onShowCustomBtnEdit(true).
		CustomBtnEditList = (ScrollView) findViewById(R.id.selflearn_extkey_edit_scroll);
		customBtnLayout = (LinearLayout) findViewById(R.id.selflearn_extkey_edit_ly);
		titleLayout = (LinearLayout) findViewById(R.id.widget_top_ly);
		
		editCustom1 = (EditText) findViewById(R.id.selflearn_extkey_edittxt1);
		btnCustom1 = (Button) findViewById(R.id.selflearn_extkey_btn1);
		// All six learn buttons share onExtKeyLearnBtnClick, which tells them apart by view id.
		btnCustom1.setOnClickListener(onExtKeyLearnBtnClick);			
		
		editCustom2 = (EditText) findViewById(R.id.selflearn_extkey_edittxt2);
		btnCustom2 = (Button) findViewById(R.id.selflearn_extkey_btn2);
		btnCustom2.setOnClickListener(onExtKeyLearnBtnClick);	
		
		editCustom3 = (EditText) findViewById(R.id.selflearn_extkey_edittxt3);
		btnCustom3 = (Button) findViewById(R.id.selflearn_extkey_btn3);
		btnCustom3.setOnClickListener(onExtKeyLearnBtnClick);	
		
		editCustom4 = (EditText) findViewById(R.id.selflearn_extkey_edittxt4);
		btnCustom4 = (Button) findViewById(R.id.selflearn_extkey_btn4);
		btnCustom4.setOnClickListener(onExtKeyLearnBtnClick);	
		
		editCustom5 = (EditText) findViewById(R.id.selflearn_extkey_edittxt5);
		btnCustom5 = (Button) findViewById(R.id.selflearn_extkey_btn5);
		btnCustom5.setOnClickListener(onExtKeyLearnBtnClick);	
		
		editCustom6 = (EditText) findViewById(R.id.selflearn_extkey_edittxt6);
		btnCustom6 = (Button) findViewById(R.id.selflearn_extkey_btn6);
		btnCustom6.setOnClickListener(onExtKeyLearnBtnClick);	
		
		// 隐藏自定义按键编辑区
		CustomBtnEditList.setVisibility(View.GONE);
		customBtnLayout.setVisibility(View.GONE);
		
		// 显示主界面
		titleLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the progress box and, after a 350 ms pause on a worker thread, posts UPDATE_OVER. The
	 * key map itself is then built on the UI thread by the handler, which also closes the box.
	 */
	private void onPrepareData(){
		// 显示对话框
		waitBox.show();	
		
		// 开启线程
		Thread thread = new Thread(){
			@Override
			public void run() {
				SystemClock.sleep(350);
				
				// 通知任务完成
				Message msg = new Message();
				msg.what = UPDATE_OVER;
				handler.sendMessage(msg);
			}			
		};
		
		thread.start();		
	}
	
	/**
	 * Creates the UI-thread handler only; the key map is built later, when UPDATE_OVER arrives.
	 */
	private void onUpdateView(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				// 关闭进度对话框
				if(waitBox.isShow()){
					// Any message ends the wait, whether it comes from start-up or from a save.
					waitBox.dismiss();
				}
				
				switch(msg.what){
					case UPDATE_OVER:{
						// 更新控件数据
						onCreateMyKongView(devId);
						
						break;
					}
					// Runs once the save thread has written everything; the widget is refreshed
					// before navigating away.
					case SAVE_OKAY:{
						// 更新首页快速设置图标
						gApp.updataAppWidget();										
						
						// 首页跳转至添加遥控器
						if(!gApp.isReSelfLearn()){
							// 重置索引为最后添加的遥控器
							gApp.setCurKongIndex(gApp.GetMyKongCount() - 1);
							
							Message mainMsg = new Message();
							mainMsg.what = GlobalDefine.MSG_SHOW_MYKONG;
							gApp.getMainHdle().sendMessage(mainMsg);
						}else{
							// A re-learned remote returns to the management screen instead of
							// being selected.
							Message mainMsg = new Message();
							mainMsg.what = GlobalDefine.MSG_MANAGE_MYKONG;
							gApp.getMainHdle().sendMessage(mainMsg);
						}
						
						break;
					}
				}
			}
		};		
	}	
	
	/**
	 * 获得已学习按键对象
	 * @param lst				用户的按键信息
	 * @param name			原始按键名
	 * @return
	 */
	private SelfLearnKeyEntity onGetAlreadyLearnKeyInfo(List<SelfLearnKeyEntity> lst, String name){
		// Linear scan that returns the first entry with an equal key name, or null when none
		// matches or the list is empty.
		SelfLearnKeyEntity res = null;
		for(SelfLearnKeyEntity item : lst){
			if(item.getKeyName().equals(name)){
				res = item;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Rebuilds selfkeylst in three groups. First come one entry per layout item, then digits 0 to
	 * 9 for DVD and IPTV, then either CUSTOM1 to CUSTOM6 for a negative m_id or the model's
	 * extension keys. In re-learn mode a key already in ReSelfLearnKeyList is reused and marked
	 * learned; otherwise a fresh unlearned entry is made. For a DVD layout of, say, 30 items the
	 * list has 46 entries, and the custom slots sit at 40 to 45.
	 */
	private void onPrepareKeyData(List<SelfLearnKeyEntity> selfkeylst, List<KeyLayoutEntity> keymaplst){
		// Cleared first so that a rebuild never appends to an older list and shifts button
		// indexes.
		selfkeylst.clear();
		
		// 准备基本按键数据
		for(KeyLayoutEntity item : keymaplst){
			if(gApp.isReSelfLearn() && ReSelfLearnKeyList != null){
				SelfLearnKeyEntity keyItem = onGetAlreadyLearnKeyInfo(ReSelfLearnKeyList, item.getKey());
				if(keyItem != null){
					keyItem.setLearn(true);
					// A reused entry still takes its description from the current layout.
					keyItem.setKeyDesc(item.getDesc());
					selfkeylst.add(keyItem);
				}else{
					keyItem = new SelfLearnKeyEntity();
					keyItem.setLearn(false);
					keyItem.setKeyName(item.getKey());
					keyItem.setKeyDesc(item.getDesc());
					keyItem.setKeyPulse(null);
					selfkeylst.add(keyItem);				
				}
			}else{
				SelfLearnKeyEntity keyItem = new SelfLearnKeyEntity();
				keyItem.setLearn(false);
				keyItem.setKeyName(item.getKey());
				keyItem.setKeyDesc(item.getDesc());
				keyItem.setKeyPulse(null);
				selfkeylst.add(keyItem);
			}
		}	
		
		// 0~9数字键		
		if(devId == GlobalDefine.DEV_ID_DVD || devId == GlobalDefine.DEV_ID_IPTV){
			// Digits come after the layout entries, so they have no map button of their own. The
			// number pads find them by name through findItemByName.
			for(int i = 0; i < 10; i++){
				String num = String.valueOf(i);
				if(gApp.isReSelfLearn() && ReSelfLearnKeyList != null){
					SelfLearnKeyEntity keyItem = onGetAlreadyLearnKeyInfo(ReSelfLearnKeyList, num);
					if(keyItem != null){
						keyItem.setLearn(true);
						keyItem.setKeyDesc(num);
						selfkeylst.add(keyItem);					
					}else{
						keyItem = new SelfLearnKeyEntity();
						keyItem.setLearn(false);
						keyItem.setKeyName(num);
						keyItem.setKeyDesc(num);
						keyItem.setKeyPulse(null);
						selfkeylst.add(keyItem);					
					}
				}else{
					SelfLearnKeyEntity keyItem = new SelfLearnKeyEntity();
					keyItem.setLearn(false);
					keyItem.setKeyName(num);
					keyItem.setKeyDesc(num);
					keyItem.setKeyPulse(null);
					selfkeylst.add(keyItem);
				}
			}
		}
		
		// 准备扩展按键数据
		if(m_id < 0){
			// Custom slots are named CUSTOM1 to CUSTOM6 and added in that order. The custom key
			// menu, the editor and onSaveCustomKeyToDB reach them by offset from the list end,
			// with size - 6 being CUSTOM1.
			for(int i = 1; i <= 6; i++){
				String extKey = "CUSTOM" + i;
				String extKeyDesc = GlobalValue.getInstance().getTxt(R.string.str_custom) + "" + i;
				if(gApp.isReSelfLearn() && ReSelfLearnKeyList != null){
					SelfLearnKeyEntity keyItem = onGetAlreadyLearnKeyInfo(ReSelfLearnKeyList, extKey);
					if(keyItem != null){
						keyItem.setLearn(true);
						// A re-learned custom slot takes the name saved in f_keymap for this
						// remote, or the empty string when no row exists.
						keyItem.setKeyDesc(onGetCustomKeyName(favour_id, extKey));
						keyItem.setExtKey(true);
						selfkeylst.add(keyItem);
					}else{
						keyItem = new SelfLearnKeyEntity();
						keyItem.setLearn(false);
						keyItem.setExtKey(true);
						keyItem.setKeyName(extKey);
						keyItem.setKeyDesc(extKeyDesc);
						keyItem.setKeyPulse(null);							
						selfkeylst.add(keyItem);
					}
				}else{
					SelfLearnKeyEntity keyItem = new SelfLearnKeyEntity();
					keyItem.setLearn(false);
					keyItem.setExtKey(true);
					keyItem.setKeyName(extKey);
					keyItem.setKeyDesc(extKeyDesc);
					keyItem.setKeyPulse(null);							
					selfkeylst.add(keyItem);	
				}
			}		
		}else{
			// With a stored model id, extension keys come from that model's key_map rows whose
			// k_public is 0, named in Chinese or English according to the database mode.
			List<KeyMapEntity> extKeyList = new ArrayList<KeyMapEntity>();
			onLoadExtKeyMap(m_id, extKeyList);
			for(KeyMapEntity item : extKeyList){
				// This branch runs only in re-learn mode, because m_id is otherwise -1, so the
				// stored key list is searched directly.
				SelfLearnKeyEntity keyItem = onGetAlreadyLearnKeyInfo(ReSelfLearnKeyList, item.getKeyName());
				if(keyItem != null){
					keyItem.setLearn(true);
					if(gApp.isShowCNDB()){
						keyItem.setKeyDesc(item.getKeyCName());
					}else{
						keyItem.setKeyDesc(item.getKeyEName());
					}
					keyItem.setExtKey(true);
					selfkeylst.add(keyItem);
				}else{
					keyItem = new SelfLearnKeyEntity();
					keyItem.setLearn(false);
					keyItem.setKeyName(item.getKeyName());
					if(gApp.isShowCNDB()){
						keyItem.setKeyDesc(item.getKeyCName());
					}else{
						keyItem.setKeyDesc(item.getKeyEName());
					}
					keyItem.setExtKey(true);
					keyItem.setKeyPulse(null);							
					selfkeylst.add(keyItem);				
				}
			}		
		}
	}

	/**
	 * Returns the learned flag of the first entry with this name, or false when no entry matches.
	 */
	private boolean onCheckKeyLearn(String keyname, List<SelfLearnKeyEntity> selfkeylst){
		boolean islearn = false;
		for(SelfLearnKeyEntity item : selfkeylst){
			if(item.getKeyName().equals(keyname)){
				islearn = item.isLearn();
				break;
			}
		}			
		return islearn;
	}		
	
	/**
	 * Parses the layout asset into KeyLayoutEntity items and prepares selfKeyList from them. It
	 * then adds one CustomButton per item to keyMapBg, scaled from the layout's reference size to
	 * the screen. Any exception is printed and stops the build, leaving only the buttons already
	 * added.
	 */
	private void onLoadUIFromXml(String xmlFile, String keyMapName, AbsoluteLayout keyMapBg, View.OnClickListener btnclick){
		try{
			InputStream xmlStream = getAssets().open(xmlFile);
			KeyLayoutXmlParse xmlHandle = new KeyLayoutXmlParse();
			ArrayList<KeyLayoutEntity> keymapList = xmlHandle.parse(xmlStream, keyMapName);
			xmlStream.close();
			
			// 国外版本不显示中文按键文字说明
			if(!gApp.isShowCNDB()){
				for(KeyLayoutEntity item : keymapList){
					// Outside Chinese mode each description becomes the key name, before
					// onPrepareKeyData copies it into selfKeyList.
					item.setDesc(item.getKey());
				}		
			}
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// 底图标准尺寸
			float KEYMAPHEIGHT = 723;
			float KEYMAPWIDTH = 480;
			
			// Reference size of the layout coordinates. Known screens have their own asset files
			// with a matching width, so zoomX there is 1, for example 720 / 720. Other screens use
			// the 480-wide generic layout, so a 600-wide screen gives a zoomX of 1.25.
			if(dm.widthPixels == 540 && dm.heightPixels == 960){
				KEYMAPHEIGHT = 839;
				KEYMAPWIDTH = 540;
			}else if(dm.widthPixels == 720 && dm.heightPixels == 1280){
				KEYMAPHEIGHT = 1119;
				KEYMAPWIDTH = 720;
			}else if(dm.widthPixels == 1080 && dm.heightPixels == 1920){
				KEYMAPHEIGHT = 1683;
				KEYMAPWIDTH = 1080;
			}else if(dm.widthPixels == 1080 && dm.heightPixels == 1776){
				KEYMAPHEIGHT = 1530;
				KEYMAPWIDTH = 1080;
			}     	     		
			
			// 计算按键底图缩放比例 
			keyMapBg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
			// The background is measured with no constraints and before any button is added, so
			// the size comes from the background drawable set in onCreateMyKongView.
			int act_width = keyMapBg.getMeasuredWidth();
			int act_height = keyMapBg.getMeasuredHeight();
			float zoomX = dm.widthPixels / KEYMAPWIDTH; 
			float zoomY = 0f;
			// zoomY is the measured height over the reference height, so a 1119-pixel background
			// on 720x1280 gives 1.0. Only 1080x1776 uses the inverse, reference height over
			// measured height.
			if(dm.widthPixels == 1080 && dm.heightPixels == 1776){
				zoomY = KEYMAPHEIGHT / act_height;
			}else{
				zoomY = act_height / KEYMAPHEIGHT;
			}
			GlobalDebug.getInstance().debug("act_width = " + act_width + " act_height = " + act_height);
			GlobalDebug.getInstance().debug("zoomX = " + String.valueOf(zoomX) + " zoomY = " + String.valueOf(zoomY));
				
			// 准备按键数据
			onPrepareKeyData(selfKeyList, keymapList);
			
			// 按键初始化
			for(int i = 0; i < keymapList.size(); i++){
				// Button id i is this item's index, and it matches its selfKeyList entry because
				// onPrepareKeyData adds layout items first and in the same order.
				KeyLayoutEntity item = keymapList.get(i);
				
				// 坐标转换
				int x = Math.round(item.getX() * zoomX);
				int y = Math.round(item.getY() * zoomY);
				int w = Math.round(item.getW() * zoomX);
				int h = Math.round(item.getH() * zoomY);
                    	
				// 设置控件坐标
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h, x, y);
                    	
				// 创建控件
				CustomButton btn = new CustomButton(this);
				btn.setId(i);
				btn.setName(item.getKey());
                    	                   		                    	
				// 初始化按键图标
				if(item.getKey().equals("EXTEND") 
						|| item.getKey().equals("NUMKEYMAP")
						|| item.getKey().equals("IPTVNUMKEYMAP")){
					// 功能按键以及数字键为组合按键
					gApp.onSetKeyMapUnit(devId, btn, true);
					// Group keys always draw as learned and open a popup through onFuncBtnClick.
					// They get no long-press menu.
					btn.setOnClickListener(onFuncBtnClick);
				}else{
					// 普通按键
					gApp.onSetKeyMapUnit(devId, btn, onCheckKeyLearn(item.getKey(), selfKeyList));
					// Ordinary keys draw as learned or unlearned from selfKeyList, learn or send
					// on tap, and offer re-learn or clear on long press.
					btn.setOnClickListener(btnclick);
					btn.setOnLongClickListener(onCustomButtonLongClick);
				}
                    	
				// 加入坐标
				btn.setLayoutParams(params);
				
				// 加入按键布局
				keyMapBg.addView(btn);
                    	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}		
	
	/**
	 * 创建遥控器界面
	 */ 
	private void onCreateMyKongView(int devId){
		//获得屏幕宽度和高度
		WindowManager manage = getWindowManager();
		// Chooses the layout asset by exact screen size. 1080x1776 reuses the 1920x1080 file, any
		// other size gets the generic file, and an unknown devId leaves the key map empty. The
		// devId parameter shadows the field, and the handler passes the field's value.
		Display display = manage.getDefaultDisplay();		
		int screenHeight = display.getHeight();
		int screenWidth = display.getWidth();
		
		// 清除所有原生按键布局
		mapLayout.removeAllViews();
		
		// 加入按键底图
		AbsoluteLayout keymap = new AbsoluteLayout(this);		
		
		// 根据红外设备类型读取按键信息
		switch(devId){
			case GlobalDefine.DEV_ID_TV:{		// 电视
				keymap.setBackgroundResource(R.drawable.keymap_bg_tv);			
				if(screenHeight==960 && screenWidth == 540){
					onLoadUIFromXml("keymap_tv_960x540.xml", "KeyMapTV", keymap, onCustomButtonClick);
				}else if(screenHeight==1280 && screenWidth == 720){
					onLoadUIFromXml("keymap_tv_1280x720.xml", "KeyMapTV", keymap, onCustomButtonClick);
				}else if(screenHeight==1920 && screenWidth == 1080){
					onLoadUIFromXml("keymap_tv_1920x1080.xml", "KeyMapTV", keymap, onCustomButtonClick);
				}else if(screenHeight==1776 && screenWidth == 1080){
					onLoadUIFromXml("keymap_tv_1920x1080.xml", "KeyMapTV", keymap, onCustomButtonClick);
				}else{
					onLoadUIFromXml("keymap_tv.xml", "KeyMapTV", keymap, onCustomButtonClick);
				}
				break;
			}
			case GlobalDefine.DEV_ID_DVD:{	// DVD
				keymap.setBackgroundResource(R.drawable.keymap_bg_dvd);				
				if(screenHeight==960 && screenWidth == 540){
					onLoadUIFromXml("keymap_dvd_960x540.xml", "KeyMapDVD", keymap, onCustomButtonClick);
				}else if(screenHeight==1280 && screenWidth == 720){
					onLoadUIFromXml("keymap_dvd_1280x720.xml", "KeyMapDVD", keymap, onCustomButtonClick);
				}else if(screenHeight==1920 && screenWidth == 1080){
					onLoadUIFromXml("keymap_dvd_1920x1080.xml", "KeyMapDVD", keymap, onCustomButtonClick);
				}else if(screenHeight==1776 && screenWidth == 1080){
					onLoadUIFromXml("keymap_dvd_1920x1080.xml", "KeyMapDVD", keymap, onCustomButtonClick);
				}else{
					onLoadUIFromXml("keymap_dvd.xml", "KeyMapDVD", keymap, onCustomButtonClick);
				}
				break;
			}
			case GlobalDefine.DEV_ID_SETBOX:{	// 机顶盒
				keymap.setBackgroundResource(R.drawable.keymap_bg_setbox);			
				if(screenHeight==960 && screenWidth == 540){
					onLoadUIFromXml("keymap_setbox_960x540.xml", "KeyMapSETBOX", keymap, onCustomButtonClick);
				}else if(screenHeight==1280 && screenWidth == 720){
					onLoadUIFromXml("keymap_setbox_1280x720.xml", "KeyMapSETBOX", keymap, onCustomButtonClick);
				}else if(screenHeight==1920 && screenWidth == 1080){
					onLoadUIFromXml("keymap_setbox_1920x1080.xml", "KeyMapSETBOX", keymap, onCustomButtonClick);
				}else if(screenHeight==1776 && screenWidth == 1080){
					onLoadUIFromXml("keymap_setbox_1920x1080.xml", "KeyMapSETBOX", keymap, onCustomButtonClick);
				}else{
					onLoadUIFromXml("keymap_setbox.xml", "KeyMapSETBOX", keymap, onCustomButtonClick);
				}
				break;
			}
			case GlobalDefine.DEV_ID_IPTV:{	// IPTV
				keymap.setBackgroundResource(R.drawable.keymap_bg_iptv);				
				if(screenHeight==960 && screenWidth == 540){
					onLoadUIFromXml("keymap_iptv_960x540.xml", "KeyMapIPTV", keymap, onCustomButtonClick);
				}else if(screenHeight==1280 && screenWidth == 720){
					onLoadUIFromXml("keymap_iptv_1280x720.xml", "KeyMapIPTV", keymap, onCustomButtonClick);
				}else if(screenHeight==1920 && screenWidth == 1080){
					onLoadUIFromXml("keymap_iptv_1920x1080.xml", "KeyMapIPTV", keymap, onCustomButtonClick);
				}else if(screenHeight==1776 && screenWidth == 1080){
					onLoadUIFromXml("keymap_iptv_1920x1080.xml", "KeyMapIPTV", keymap, onCustomButtonClick);
				}else{
					onLoadUIFromXml("keymap_iptv.xml", "KeyMapIPTV", keymap, onCustomButtonClick);
				}
				break;
			}
			case GlobalDefine.DEV_ID_CAM:{	// 摄像头
				keymap.setBackgroundResource(R.drawable.keymap_bg_cam);				
				if(screenHeight==960 && screenWidth == 540){
					onLoadUIFromXml("keymap_camera_960x540.xml", "KeyMapCamera", keymap, onCustomButtonClick);
				}else if(screenHeight==1280 && screenWidth == 720){
					onLoadUIFromXml("keymap_camera_1280x720.xml", "KeyMapCamera", keymap, onCustomButtonClick);
				}else if(screenHeight==1920 && screenWidth == 1080){
					onLoadUIFromXml("keymap_camera_1920x1080.xml", "KeyMapCamera", keymap, onCustomButtonClick);
				}else if(screenHeight==1776 && screenWidth == 1080){
					onLoadUIFromXml("keymap_camera_1920x1080.xml", "KeyMapCamera", keymap, onCustomButtonClick);
				}else{
					onLoadUIFromXml("keymap_camera.xml", "KeyMapCamera", keymap, onCustomButtonClick);
				}
				break;
			}
		}
		
		mapLayout.addView(keymap);
	}	
	
	/**
	 * 功能按键事件
	 */
	public View.OnClickListener onFuncBtnClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v){			
			gApp.onShake();
			
			// Group keys dispatch by name. EXTEND opens a stored model's extension keys in
			// re-learn mode and the six custom slots otherwise, while NUMKEYMAP and IPTVNUMKEYMAP
			// open digit pads bound to onNumBtnClick and onNumBtnLongClick.
			CustomButton btn = (CustomButton)v;
			if(btn.getName().equals("EXTEND")){
				if(gApp.isReSelfLearn() && m_id > 0){
					// 扩展学习键功能
					SelfLearnExtKeyPopMenu extKeyBox = new SelfLearnExtKeyPopMenu(selfKeyList, v);
					extKeyBox.setExtKeyListener(new SelfLearnExtKeyListener(){
						@Override
						public void onSelfLearnExtKeyStudy(SelfLearnKeyEntity item){
							gApp.onShake();
							GlobalDebug.getInstance().debug("Study ExtKey:" + item.getKeyDesc());
							
							// The entry is found by name, because extension entries have no layout
							// button index.
							final SelfLearnKeyEntity findItem = findItemByName(item.getKeyName());
							
							// 扩展按键学习
							studyBox = new StudyDialog(devId, item.getKeyDesc(), getParent().getParent());	
							studyBox.setStudyKeyListener(new StudyKeyListener(){
								@Override
								public void onStudyKey(int mCode, String[] keyPulse, int freqence) {
									// 无效码库
									if(mCode <= 0){
										return;
									}
									
									// A first pulse equal to the string NULL is rejected before
									// the code count check, leaving the key unlearned.
									if(keyPulse[0].equals("NULL")){
										return;
									}
									
									// 更新码值信息
									if(!onCheckKeyCode(mCode)){
										return;
									}
									
									// 更新频率值
									freq = freqence;  
									
									// 更新按键信息
									findItem.setKeyPulse(keyPulse);
									findItem.setLearn(true);
								}
							});
							
							// 显示学习窗体
						  	studyBox.show();																
						}
						@Override
						public void onSelfLearnExtKeySend(SelfLearnKeyEntity item){
							gApp.onShake();
							GlobalDebug.getInstance().debug("Send ExtKey:" + item.getKeyDesc());							
							onSendKeyPulse(item);														
						}						
					});
					
					extKeyBox.show();
				}else{
					// 自定义学习键功能
					final SelfLearnCustomKeyPopMenu customKeyBox = new SelfLearnCustomKeyPopMenu(selfKeyList, devId, v);
					customKeyBox.setSelfLearnExtKeyClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gApp.onShake();
							
							SelfLearnKeyEntity item = null;
							// Popup buttons 1 to 6 map to offsets 6 down to 1 from the end of
							// selfKeyList, which are CUSTOM1 to CUSTOM6. That relies on the six
							// slots being last, as onPrepareKeyData arranges for a negative m_id.
							switch(v.getId()){
								case R.id.selflearn_customkey_btn1:{
									item = selfKeyList.get(selfKeyList.size() - 6);
									break;
								}
								case R.id.selflearn_customkey_btn2:{
									item = selfKeyList.get(selfKeyList.size() - 5);
									break;
								}
								case R.id.selflearn_customkey_btn3:{
									item = selfKeyList.get(selfKeyList.size() - 4);									
									break;
								}
								case R.id.selflearn_customkey_btn4:{
									item = selfKeyList.get(selfKeyList.size() - 3);			
									break;
								}
								case R.id.selflearn_customkey_btn5:{
									item = selfKeyList.get(selfKeyList.size() - 2);									
									break;
								}
								case R.id.selflearn_customkey_btn6:{
									item = selfKeyList.get(selfKeyList.size() - 1);	
									break;
								}				
								case R.id.selflearn_extkey_edit:{
									// 打开定义扩展按键界面
									customKeyBox.dismiss();
									onShowCustomBtnEdit(true);				
									break;
								}												
							}
							
							// 发送码库
							if(item != null && item.isLearn()){
								// A learned slot is sent at once. An unlearned slot, or the edit
								// button (where item stays null), closes the popup and opens the
								// editor.
								onSendKeyPulse(item);
							}else{
								customKeyBox.dismiss();
								onShowCustomBtnEdit(true);								
							}					
						}
					});
					
					customKeyBox.show();						
				}
			}		
			
			// The three name checks are separate ifs, and a button name matches at most one of
			// them.
			if(btn.getName().equals("NUMKEYMAP")){
				// 自学习0-9数字键盘					
				SelfLearnNumPopMenu numBox = new SelfLearnNumPopMenu(selfKeyList, false, v);
				numBox.setSelfLearnNumClick(onNumBtnClick);
				numBox.setSelfLearnNumLongClick(onNumBtnLongClick);
				numBox.show();	
			}
			
			if(btn.getName().equals("IPTVNUMKEYMAP")){
				// 自学习IPTV数字键盘
				SelfLearnNumPopMenu numBox = new SelfLearnNumPopMenu(selfKeyList, true, v);
				numBox.setSelfLearnNumClick(onNumBtnClick);
				numBox.setSelfLearnNumLongClick(onNumBtnLongClick);					
				numBox.show();					
			}						
		}
	};
	
	/**
	 * 功能按键00-09
	 */		
	public View.OnClickListener onNumBtnClick = new View.OnClickListener() {
 		@Override
		public void onClick(View v){
			gApp.onShake();
 			
			// Maps the pad button id to a digit name; an unknown id leaves the name empty.
			final Button btn = (Button)v;
			String keyName = "";
			switch(btn.getId()){
				case R.id.selflearn_num1:	{keyName = "1";break;}
				case R.id.selflearn_num2:	{keyName = "2";break;}
				case R.id.selflearn_num3:	{keyName = "3";break;}
				case R.id.selflearn_num4:	{keyName = "4";break;}
				case R.id.selflearn_num5:	{keyName = "5";break;}
				case R.id.selflearn_num6:	{keyName = "6";break;}
				case R.id.selflearn_num7:	{keyName = "7";break;}
				case R.id.selflearn_num8:	{keyName = "8";break;}
				case R.id.selflearn_num9:	{keyName = "9";break;}
				case R.id.selflearn_num0:	{keyName = "0";break;}
			}
			
			// onPrepareKeyData added entries named 0 to 9 for DVD and IPTV, the device types that
			// have these pads.
			final SelfLearnKeyEntity item = findItemByName(keyName);
			if(item != null){
				if(!item.isLearn()){
					// 自定义按键学习功能
					studyBox = new StudyDialog(devId, item.getKeyDesc(), getParent().getParent());	
					studyBox.setStudyKeyListener(new StudyKeyListener(){
						@Override
						public void onStudyKey(int mCode, String[] keyPulse, int freqence) {
							// 无效码库
							if(mCode <= 0){
								return;
							}
							
							// 更新码值信息
							if(!onCheckKeyCode(mCode)){
								return;
							}
							
							// 更新频率值
							freq = freqence;  
							
							// 更新按键信息
							item.setKeyPulse(keyPulse);
							// After the pulses and learned flag are stored, the pad button is
							// restyled in place, and for DVD and IPTV its text colors are set
							// through onSetNumTxtColor.
							item.setLearn(true);
							
							// 更新按键样式
							btn.setBackgroundResource(R.drawable.btn_default_style);
							
							// 切换文字颜色
							if(devId == GlobalDefine.DEV_ID_DVD){
								onSetNumTxtColor(btn, false);
							}
							if(devId == GlobalDefine.DEV_ID_IPTV){
								onSetNumTxtColor(btn, true);
							}
						}
					});
					
					// 显示学习窗体
				  	studyBox.show();			
				}else{
					// 按键已经学习了则直接发送数据
					onSendKeyPulse(item);
				}
			}		
	    }	 			
 	};
 	
 	/**
 	 * 学习键长按清除自定义按键
 	 */
 	public View.OnLongClickListener onNumBtnLongClick = new View.OnLongClickListener(){
		@Override
		public boolean onLongClick(View v) {
			final Button btn = (Button) v;
			String keyName = "";
			switch(btn.getId()){
				case R.id.selflearn_num1:	{keyName = "1";break;}
				case R.id.selflearn_num2:	{keyName = "2";break;}
				case R.id.selflearn_num3:	{keyName = "3";break;}
				case R.id.selflearn_num4:	{keyName = "4";break;}
				case R.id.selflearn_num5:	{keyName = "5";break;}
				case R.id.selflearn_num6:	{keyName = "6";break;}
				case R.id.selflearn_num7:	{keyName = "7";break;}
				case R.id.selflearn_num8:	{keyName = "8";break;}
				case R.id.selflearn_num9:	{keyName = "9";break;}
				case R.id.selflearn_num0:	{keyName = "0";break;}
			}			
			
			final SelfLearnKeyEntity item = findItemByName(keyName);	
			// Only a learned digit is cleared: its pulses are dropped and the button turns gray.
			// Returning true marks the long press as handled.
			if(item.isLearn()){
				// 删除按键码库
				item.setKeyPulse(null);
				item.setLearn(false);				
				
				// 更新按键样式
				btn.setBackgroundResource(R.drawable.btn_default_d);
				btn.setTextColor(getResources().getColor(R.color.gray));
			}
			return true;
		}
 	};
	
	/**
	 * 自定义按键
	 */
	public View.OnClickListener onCustomButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v){
			gApp.onShake();
						
			final CustomButton btn = (CustomButton)v;
			// The button id is its layout index, which is also its selfKeyList index.
			final SelfLearnKeyEntity item = selfKeyList.get(btn.getId());
			if(!item.isLearn()){
				// 自定义按键学习功能
				studyBox = new StudyDialog(devId, item.getKeyDesc(), getParent().getParent());	
				studyBox.setStudyKeyListener(new StudyKeyListener(){
					@Override
					public void onStudyKey(int mCode, String[] keyPulse, int freqence) {
						// 无效码库
						if(mCode <= 0){
							return;
						}
						
						// 更新码值信息
						if(!onCheckKeyCode(mCode)){
							return;
						}
						
						// 更新频率值
						freq = freqence;  
						
						// 更新按键信息
						item.setKeyPulse(keyPulse);
						item.setLearn(true);					

						// 更新按键样式
						gApp.onSetKeyMapUnit(devId, btn, true);
					}
				});
				
				// 显示学习窗体
	          	studyBox.show();			
			}else{
				// 按键已经学习了则直接发送数据
				onSendKeyPulse(item);
			}	
		}
	};	
	
	/**
	 * 自定义按键添加删除
	 */
	public View.OnLongClickListener onCustomButtonLongClick = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v){
			final SelfLearnKeyEntity item = selfKeyList.get(v.getId());
			final CustomButton btn = (CustomButton)v;
									
			// An unlearned key shows no menu, but the method still returns true and so handles the
			// long press.
			if(item.isLearn()){
				// 定义按键菜单
				final StudyPopMenu menuBox = new StudyPopMenu(v);
				menuBox.setButtonClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						gApp.onShake();
						
						// The menu closes first. Redo opens a fresh learning dialog under the same
						// code-count check, and clear drops the pulses and redraws the key as
						// unlearned.
						menuBox.dismiss();
						
						// 重新学习按键
						if(v.getId() == R.id.pop_menu_btn_redo){				
							studyBox = new StudyDialog(devId, item.getKeyDesc(), getParent().getParent());	
							studyBox.setStudyKeyListener(new StudyKeyListener(){
								@Override
								public void onStudyKey(int mCode, String[] keyPulse, int freqence) {
									// 无效码库
									if(mCode <= 0){
										return;
									}
									
									// 更新码值信息
									if(!onCheckKeyCode(mCode)){
										return;
									}
									
									// 更新频率值
									freq = freqence;  
									
									// 更新按键信息
									item.setKeyPulse(keyPulse);
									item.setLearn(true);
									
									// 更新按键样式
									gApp.onSetKeyMapUnit(devId, btn, true);
								}
							});
							
							// 显示学习窗体
						  	studyBox.show();								
						}
						
						// 删除已经学习的按键
						if(v.getId() == R.id.pop_menu_btn_clear){
							// 删除按键码库
							item.setKeyPulse(null);
							item.setLearn(false);
							
							// 更新按键样式
							gApp.onSetKeyMapUnit(devId, btn, false);
						}	
					}
				});
					
				// 显示
				menuBox.showAtTop();						  
			}
			return true;
		}
	};	
	
	/**
	 * 扩展按键学习与确认
	 */
	public View.OnClickListener onExtKeyLearnBtnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			gApp.onShake();
			
			// Each learn button is paired with its name field and a 1-based slot number, which
			// onSelfLearnExtKey turns into a customKeyList index.
			switch(v.getId()){
				case R.id.selflearn_extkey_btn1:	{onSelfLearnExtKey((Button)v, editCustom1, 1);break;}
				case R.id.selflearn_extkey_btn2:	{onSelfLearnExtKey((Button)v, editCustom2, 2);break;}
				case R.id.selflearn_extkey_btn3:	{onSelfLearnExtKey((Button)v, editCustom3, 3);break;}
				case R.id.selflearn_extkey_btn4:	{onSelfLearnExtKey((Button)v, editCustom4, 4);break;}
				case R.id.selflearn_extkey_btn5:	{onSelfLearnExtKey((Button)v, editCustom5, 5);break;}
				case R.id.selflearn_extkey_btn6:	{onSelfLearnExtKey((Button)v, editCustom6, 6);break;}
			}			
		}
	};	
	
	/**
	 * 设置数字键盘文字颜色
	 */
	private void onSetNumTxtColor(Button btn, boolean isIptv){
		// 切换文字按键文字颜色
 		int extkey_txt_color = R.color.blue;		
 		if(isIptv){
 			extkey_txt_color = R.color.blue;
 		}
		// The normal state shows the chosen color; the pressed, focused and window-unfocused
		// states show gray.
		btn.setTextColor(createColorStateList(getResources().getColor(extkey_txt_color), 
				getResources().getColor(R.color.gray),
               	getResources().getColor(R.color.gray), 
               	getResources().getColor(R.color.gray)));	
	}	
	
	/**
	 * ColorStateList uses the first state set the view matches, so the order decides the result.
	 * Pressed and enabled gives pressed; enabled and focused gives focused; plain enabled gives
	 * normal. Next comes focused alone, then window focused, which takes unable, and the empty set
	 * is the final normal fallback. colors[i] pairs with states[i].
	 */
	private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {       
	   int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };       
	   int[][] states = new int[6][];       
	   states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };       
	   states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };       
	   states[2] = new int[] { android.R.attr.state_enabled };       
	   states[3] = new int[] { android.R.attr.state_focused };       
	   states[4] = new int[] { android.R.attr.state_window_focused };       
	   states[5] = new int[] {};        
	   ColorStateList colorList = new ColorStateList(states, colors);       
	   return colorList;
	}	
	
	/**
	 * Returns the first entry whose key name equals name. When none matches, the loop ends on the
	 * last entry and that entry is returned; null comes back only for an empty list.
	 */
	private SelfLearnKeyEntity findItemByName(String name){
		SelfLearnKeyEntity item = null;
		for(int i=0; i<selfKeyList.size(); i++){
			item = selfKeyList.get(i);
			if(item.getKeyName().equals(name)){
				break;
			}
		}
		return item;
	}	
	
	/**
	 * 返回按键
	 */
	public void onBtnBackClick(View v){
		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// In the custom editor, back only leaves the editor. Otherwise, if any key is learned the
		// user is asked to save, where cancel discards and OK runs onSaveClick. With nothing
		// learned, the screen is left at once.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
		// 如果不是自定义扩展键编辑状态
		if(!gApp.isSelfLearnCustomBtnEdit()){
			// 检测是否已经定义按键
			boolean isLearn = false;
			// The scan stops at the first learned key; one is enough to offer saving.
			Iterator<SelfLearnKeyEntity> itor = selfKeyList.iterator();
			while(itor.hasNext()){
				SelfLearnKeyEntity item = itor.next();
				if(item.isLearn()){
					isLearn = true;
					break;
				}
			}		
			
			// 如果定义了按键则提示保存
			if(isLearn){
				// 显示提示对话框
				msgBox = new CustomDialog(CustomDialog.MSG_WARN, "", gApp.getTxt(R.string.str_savelearnconfirm), CustomDialog.IDOKCANCEL, getParent().getParent());
				msgBox.setBtnCancelTxt(gApp.getTxt(R.string.cancel));
				msgBox.setBtnOkTxt(gApp.getTxt(R.string.ok));
				msgBox.setCancelListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						msgBox.dismiss();
						
						// Discarding leaves through the main handler in re-learn mode, or steps
						// back in the parent activity group otherwise; nothing is written to the
						// database.
						if(gApp.isReSelfLearn()){
							// 返回个人遥控器
		    				Handler mainHdle = gApp.getMainHdle();
		    				if(mainHdle != null){
		    					Message msg = new Message();
			        			msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
		    					mainHdle.sendMessage(msg);
		    	  			}	
						}else{
							// 返回标准遥控器
							BaseGroupActivity parent = (BaseGroupActivity) getParent();
							parent.back();
						}																
					}
				});
				msgBox.setOkListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						msgBox.dismiss();
						// onSaveClick receives null as its view and does not read it.
						onSaveClick(null);
					}
				});	
				msgBox.show();				
			}else{
				if(gApp.isReSelfLearn()){
    				// 返回个人遥控器
    				Handler mainHdle = gApp.getMainHdle();
    				if(mainHdle != null){
    					Message msg = new Message();
	        			msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
    					mainHdle.sendMessage(msg);
    	  			}	
				}else{
					// 返回标准遥控器
					BaseGroupActivity parent = (BaseGroupActivity) getParent();
					parent.back();
				}				
			}	
		}else{
			// 退出自定义按键编辑状态
			onShowCustomBtnEdit(false);			
		}
	}	
	
	
	/**
	 * 分享
	 */
	public void onShareClick(View v){		
		// 截屏
		gApp.setScreenShotBitmap( gApp.onScreenShot(this));
		
		// The screenshot is stored in gApp before the share form opens with isScreenShot set in
		// its extras.
		Bundle data = new Bundle();
		data.putBoolean("isScreenShot", true);
        gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,((BaseGroupActivity)getParent()));
	}	
	
	/**
	 * 显示我的遥控器
	 */
	public void onMyKongClick(View v){
		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		// 已经有遥控器则返回我的遥控器界面
		if(gApp.GetMyKongCount() > 0){
			// 发送消息,我的遥控器需要刷新
			Handler mainHdle = gApp.getMainHdle();
			// With saved remotes the main handler shows them; with none it opens the management
			// screen instead.
			if(mainHdle != null){
				Message msg = new Message();
    			msg.what = GlobalDefine.MSG_SHOW_MYKONG;
				mainHdle.sendMessage(msg);
  			}
		}else{
			// 没有遥控器则进入添加首页
			Handler mainHdle = gApp.getMainHdle();
			if(mainHdle != null){
				Message msg = new Message();
    			msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
				mainHdle.sendMessage(msg);
  			}			
		}		
	}	
	
	/**
	 * Writes the result on a worker thread in a fixed order: the f_model row, then all pulses,
	 * then, for a negative mid, the custom key names. The custom key names come last because their
	 * f_id lookup by m_id needs the row written first. SAVE_OKAY is posted to the UI handler when
	 * done, and that handler closes the progress box.
	 */
	private void onSaveLearnResult(String favourName){
		// 获取开放mid
		final int mid = gApp.isReSelfLearn() ? m_id : onGetSelfLearmMid();
		final String name = favourName;
				
		// 显示对话框
		waitBox.show();	
				
		// 开启线程
		Thread thread = new Thread(){
			public void run() {
				// 添加我的遥控器
				onAddFavourModel(mid, name);
						  		
				// 添加个人学习数据
				onAddKeyPulse(mid, selfKeyList);
				
				// 保存自定义按键
				if(mid < 0){
					// Custom key names are keyed by the f_model row id found through mid, or by -1
					// if no row was found.
					onSaveCustomKeyToDB(onGetFavourId(mid));
				}
				
				// 通知任务完成
				Message msg = new Message();
				msg.what = SAVE_OKAY;
				handler.sendMessage(msg);	    			    			    			
			}
		};
		
		thread.start();						
	}
	
	/**
	 * Saving needs at least one learned key; otherwise a warning is shown and nothing else
	 * happens. Re-learn saves at once under the stored name. A new remote first asks for a name,
	 * and an empty name plays onEditNullAnim instead of closing the dialog.
	 */
	public void onSaveClick(View v){
		// 没有定义一个按键
		boolean isLearn = false;
		Iterator<SelfLearnKeyEntity> itor = selfKeyList.iterator();
		while(itor.hasNext()){
			SelfLearnKeyEntity item = itor.next();
			if(item.isLearn()){
				isLearn = true;
				break;
			}
		}
		
		// 没有学习按键提示失败
		if(!isLearn){
			// 显示提示对话框
			msgBox = new CustomDialog(CustomDialog.MSG_WARN, "", gApp.getTxt(R.string.str_nolearndata), CustomDialog.IDOK, getParent().getParent());
			msgBox.show();
			return;
		}
		
		// 弹出框决定保存
		String defName = "";
		if(gApp.isReSelfLearn()){
			defName = favourName;			
			onSaveLearnResult(defName);
		}else{
			// The default name joins the custom label, brand and device with no spaces, unlike the
			// title.
			defName = GlobalValue.getInstance().getTxt(R.string.str_custom) + brandName + devName;
			final CustomEditDialog editBox = new CustomEditDialog(defName, getParent().getParent());			
			editBox.setDesc(GlobalValue.getInstance().getTxt(R.string.str_namekong));
			editBox.setEditHint(GlobalValue.getInstance().getTxt(R.string.str_savehint));
			editBox.setBtnOkTxt(GlobalValue.getInstance().getTxt(R.string.str_save));
			editBox.setBtnCancelTxt(GlobalValue.getInstance().getTxt(R.string.str_cancel));
			editBox.setOkListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// 忽略空名称
					if(editBox.getEditTxt().equals("")){
						editBox.onEditNullAnim();
						return;
					}
					
					editBox.dismiss();	
					
					// 保存学习结果
					onSaveLearnResult(editBox.getEditTxt().toString());					
				}
			});	
			editBox.show();			
		}		
	}	
	
	/**
	 * 自定义按键界面确定按键
	 */
	public void onCustomBtnEditOkClick(View v){
		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		// Cancel asks for confirmation and then leaves the editor, so the copies in customKeyList
		// are dropped. OK, below, writes them back.
		if(v.getId() == R.id.selflearn_extkey_edit_cancelbtn){
			// 取消当前定义			
			msgBox = new CustomDialog(CustomDialog.MSG_WARN, "", gApp.getTxt(R.string.str_cancelcustomlearn), CustomDialog.IDOKCANCEL, getParent().getParent());
			msgBox.setBtnCancelTxt(gApp.getTxt(R.string.cancel));
			msgBox.setBtnOkTxt(gApp.getTxt(R.string.ok));
			msgBox.setOkListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// 隐藏对话框，退出编辑状态
					msgBox.dismiss();
					onShowCustomBtnEdit(false);
				}
			});	
			msgBox.show();	
		}
		
		if(v.getId() == R.id.selflearn_extkey_edit_okbtn){
			// 保存学习结果
			onShowCustomBtnEdit(false);
			
			// Each copy is written onto its slot counted from the list end, size - 6 for the
			// first. The description taken from the copy is then overwritten: a learned slot takes
			// the text typed in its field, and an unlearned slot goes back to the custom label
			// plus its number, for example label plus 3 for the third.
			SelfLearnKeyEntity item = selfKeyList.get(selfKeyList.size() - 6);	
			SelfLearnKeyEntity itemTmp = customKeyList.get(0);
			item.setLearn(itemTmp.isLearn());
			item.setKeyDesc(itemTmp.getKeyDesc());
			item.setKeyName(itemTmp.getKeyName());
			item.setKeyPulse(itemTmp.getKeyPulse());
			item.setKeyDesc(item.isLearn() ? editCustom1.getText().toString() : GlobalValue.getInstance().getTxt(R.string.str_custom) + "1");
			
			item = selfKeyList.get(selfKeyList.size() - 5);	
			itemTmp = customKeyList.get(1);
			item.setLearn(itemTmp.isLearn());
			item.setKeyDesc(itemTmp.getKeyDesc());
			item.setKeyName(itemTmp.getKeyName());
			item.setKeyPulse(itemTmp.getKeyPulse());
			item.setKeyDesc(item.isLearn() ? editCustom2.getText().toString() : GlobalValue.getInstance().getTxt(R.string.str_custom) + "2");
			
			item = selfKeyList.get(selfKeyList.size() - 4);	
			itemTmp = customKeyList.get(2);
			item.setLearn(itemTmp.isLearn());
			item.setKeyDesc(itemTmp.getKeyDesc());
			item.setKeyName(itemTmp.getKeyName());
			item.setKeyPulse(itemTmp.getKeyPulse());
			item.setKeyDesc(item.isLearn() ? editCustom3.getText().toString() : GlobalValue.getInstance().getTxt(R.string.str_custom) + "3");
			
			item = selfKeyList.get(selfKeyList.size() - 3);	
			itemTmp = customKeyList.get(3);
			item.setLearn(itemTmp.isLearn());
			item.setKeyDesc(itemTmp.getKeyDesc());
			item.setKeyName(itemTmp.getKeyName());
			item.setKeyPulse(itemTmp.getKeyPulse());
			item.setKeyDesc(item.isLearn() ? editCustom4.getText().toString() : GlobalValue.getInstance().getTxt(R.string.str_custom) + "4");
			
			item = selfKeyList.get(selfKeyList.size() - 2);	
			itemTmp = customKeyList.get(4);
			item.setLearn(itemTmp.isLearn());
			item.setKeyDesc(itemTmp.getKeyDesc());
			item.setKeyName(itemTmp.getKeyName());
			item.setKeyPulse(itemTmp.getKeyPulse());
			item.setKeyDesc(item.isLearn() ? editCustom5.getText().toString() : GlobalValue.getInstance().getTxt(R.string.str_custom) + "5");
			
			item = selfKeyList.get(selfKeyList.size() - 1);	
			itemTmp = customKeyList.get(5);
			item.setLearn(itemTmp.isLearn());
			item.setKeyDesc(itemTmp.getKeyDesc());
			item.setKeyName(itemTmp.getKeyName());
			item.setKeyPulse(itemTmp.getKeyPulse());
			item.setKeyDesc(item.isLearn() ? editCustom6.getText().toString() : GlobalValue.getInstance().getTxt(R.string.str_custom) + "6");
		}		
	}	
	
	/**
	 * Switches between the key map and the custom key editor and records the mode in gApp, where
	 * onBtnBackClick reads it. Opening copies the last six selfKeyList entries field by field into
	 * customKeyList and fills each name field. Each button then reads delete in red when its slot
	 * is learned, or learn in blue otherwise. Closing only swaps the views back.
	 */
	private void onShowCustomBtnEdit(boolean show){
		if(show){
			CustomBtnEditList.setVisibility(View.VISIBLE);
			Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			CustomBtnEditList.setAnimation(anim1);
			
			Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			mapLayout.setAnimation(anim2);
			mapLayout.setVisibility(View.GONE);			
			
			customBtnLayout.setVisibility(View.VISIBLE);	
			titleLayout.setVisibility(View.GONE);
			
			btnSave.setVisibility(View.GONE);
			
			// 准备基本按键数据
			customKeyList.clear();
			
			// 第一个自定义按键
			SelfLearnKeyEntity item = selfKeyList.get(selfKeyList.size() - 6);		
			// A new entity for each slot means learning or clearing in the editor leaves
			// selfKeyList untouched until OK.
			SelfLearnKeyEntity itemTmp = new SelfLearnKeyEntity();
			itemTmp.setLearn(item.isLearn());
			itemTmp.setKeyDesc(item.getKeyDesc());
			itemTmp.setKeyName(item.getKeyName());
			itemTmp.setKeyPulse(item.getKeyPulse());
			customKeyList.add(itemTmp);	
			
			editCustom1.setText(item.getKeyDesc());
			if(item.isLearn()){
				btnCustom1.setText(gApp.getTxt(R.string.str_delete));
				btnCustom1.setTextColor(createColorStateList(getResources().getColor(R.color.red), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));				
			}else{
				btnCustom1.setText(gApp.getTxt(R.string.str_learn));
				btnCustom1.setTextColor(createColorStateList(getResources().getColor(R.color.blue), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));				
			}		
			
			// 第二个自定义按键
			item = selfKeyList.get(selfKeyList.size() - 5);
			itemTmp = new SelfLearnKeyEntity();
			itemTmp.setLearn(item.isLearn());
			itemTmp.setKeyDesc(item.getKeyDesc());
			itemTmp.setKeyName(item.getKeyName());
			itemTmp.setKeyPulse(item.getKeyPulse());
			customKeyList.add(itemTmp);	
			
			editCustom2.setText(item.getKeyDesc());
			if(item.isLearn()){
				btnCustom2.setText(gApp.getTxt(R.string.str_delete));
				btnCustom2.setTextColor(createColorStateList(getResources().getColor(R.color.red), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));							
			}else{
				btnCustom2.setText(gApp.getTxt(R.string.str_learn));
				btnCustom2.setTextColor(createColorStateList(getResources().getColor(R.color.blue), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));	
			}
			
			// 第三个自定义按键
			item = selfKeyList.get(selfKeyList.size() - 4);
			itemTmp = new SelfLearnKeyEntity();
			itemTmp.setLearn(item.isLearn());
			itemTmp.setKeyDesc(item.getKeyDesc());
			itemTmp.setKeyName(item.getKeyName());
			itemTmp.setKeyPulse(item.getKeyPulse());
			customKeyList.add(itemTmp);	
			
			editCustom3.setText(item.getKeyDesc());
			if(item.isLearn()){
				btnCustom3.setText(gApp.getTxt(R.string.str_delete));
				btnCustom3.setTextColor(createColorStateList(getResources().getColor(R.color.red), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));							
			}else{
				btnCustom3.setText(gApp.getTxt(R.string.str_learn));
				btnCustom3.setTextColor(createColorStateList(getResources().getColor(R.color.blue), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));	
			}		
			
			// 第四个自定义按键
			item = selfKeyList.get(selfKeyList.size() - 3);
			itemTmp = new SelfLearnKeyEntity();
			itemTmp.setLearn(item.isLearn());
			itemTmp.setKeyDesc(item.getKeyDesc());
			itemTmp.setKeyName(item.getKeyName());
			itemTmp.setKeyPulse(item.getKeyPulse());
			customKeyList.add(itemTmp);	
			
			editCustom4.setText(item.getKeyDesc());
			if(item.isLearn()){
				btnCustom4.setText(gApp.getTxt(R.string.str_delete));
				btnCustom4.setTextColor(createColorStateList(getResources().getColor(R.color.red), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));							
			}else{
				btnCustom4.setText(gApp.getTxt(R.string.str_learn));
				btnCustom4.setTextColor(createColorStateList(getResources().getColor(R.color.blue), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));	
			}					
			
			// 第五个自定义按键
			item = selfKeyList.get(selfKeyList.size() - 2);
			itemTmp = new SelfLearnKeyEntity();
			itemTmp.setLearn(item.isLearn());
			itemTmp.setKeyDesc(item.getKeyDesc());
			itemTmp.setKeyName(item.getKeyName());
			itemTmp.setKeyPulse(item.getKeyPulse());
			customKeyList.add(itemTmp);	
			
			editCustom5.setText(item.getKeyDesc());
			if(item.isLearn()){
				btnCustom5.setText(gApp.getTxt(R.string.str_delete));
				btnCustom5.setTextColor(createColorStateList(getResources().getColor(R.color.red), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));							
			}else{
				btnCustom5.setText(gApp.getTxt(R.string.str_learn));
				btnCustom5.setTextColor(createColorStateList(getResources().getColor(R.color.blue), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));	
			}		
			
			// 第六个自定义按键
			item = selfKeyList.get(selfKeyList.size() - 1);
			itemTmp = new SelfLearnKeyEntity();
			itemTmp.setLearn(item.isLearn());
			itemTmp.setKeyDesc(item.getKeyDesc());
			itemTmp.setKeyName(item.getKeyName());
			itemTmp.setKeyPulse(item.getKeyPulse());
			customKeyList.add(itemTmp);	
			
			editCustom6.setText(item.getKeyDesc());
			if(item.isLearn()){
				btnCustom6.setText(gApp.getTxt(R.string.str_delete));
				btnCustom6.setTextColor(createColorStateList(getResources().getColor(R.color.red), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));							
			}else{
				btnCustom6.setText(gApp.getTxt(R.string.str_learn));
				btnCustom6.setTextColor(createColorStateList(getResources().getColor(R.color.blue), 
										getResources().getColor(R.color.gray),
										getResources().getColor(R.color.gray), 
										getResources().getColor(R.color.gray)));	
			}						
		}else{
			// Closing leaves customKeyList as it is; the next open rebuilds it.
			Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			CustomBtnEditList.setAnimation(anim1);
			
			CustomBtnEditList.setVisibility(View.GONE);	
			mapLayout.setVisibility(View.VISIBLE);
			
			Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			mapLayout.setAnimation(anim2);
			
			customBtnLayout.setVisibility(View.GONE);	
			titleLayout.setVisibility(View.VISIBLE);	
			btnSave.setVisibility(View.VISIBLE);					
		}
		
		// 保存编辑状态
		gApp.setSelfLearnCustomBtnEdit(show);				
	}	
		
	/**
	 * Toggles one editor slot, index 1 to 6. A learned slot is cleared, keeping the typed name as
	 * its description, and its button returns to learn. An unlearned slot needs a name and then
	 * learns into the copy; the name reaches selfKeyList only when OK copies the field text back.
	 */
	private void onSelfLearnExtKey(final Button btn, final EditText edittxt, int index){
		final SelfLearnKeyEntity itemTmp = customKeyList.get(index - 1);
		if(itemTmp.isLearn()){
			itemTmp.setKeyDesc(edittxt.getText().toString());
			itemTmp.setKeyPulse(null);
			itemTmp.setLearn(false);	
			
			// 更改自定义按键名称			
			btn.setText(gApp.getTxt(R.string.str_learn));
			btn.setTextColor(createColorStateList(getResources().getColor(R.color.blue), 
													getResources().getColor(R.color.gray),
													getResources().getColor(R.color.gray), 
													getResources().getColor(R.color.gray)));					
		}else{
			// 获取自定义的按键的名称
			String customBtnName = edittxt.getText().toString();
			// The typed name titles the learning dialog; an empty field only shows a prompt.
			if(customBtnName.equals("")){
				gApp.onShowPrompt(getParent().getParent(), gApp.getTxt(R.string.str_inputcustomname));
			}else{
				// 学习自定义按键
				studyBox = new StudyDialog(devId, customBtnName, getParent().getParent());		
				studyBox.setStudyKeyListener(new StudyKeyListener(){
					@Override
					public void onStudyKey(int mCode, String[] keyPulse, int freqence) {
						// 无效码库
						if(mCode <= 0){
							return;
						}
						
						// 更新码值信息
						if(!onCheckKeyCode(mCode)){
							return;
						}
						
						// 更新频率值
						freq = freqence;  
						
						// 更新按键信息
						itemTmp.setKeyPulse(keyPulse);
						itemTmp.setLearn(true);							
						
						// 更新按键样式
						btn.setText(gApp.getTxt(R.string.str_delete));						
						btn.setTextColor(createColorStateList(getResources().getColor(R.color.red), 
								getResources().getColor(R.color.gray),
								getResources().getColor(R.color.gray), 
								getResources().getColor(R.color.gray)));						
					}
				});
				
				// 显示学习对话框
		       	studyBox.show();						
			}
		}
	}
	
	/**
	 * 获取自学号
	 * @return
	 */
	private int onGetSelfLearmMid(){
	    Time t = new Time();
	    t.setToNow();
	    // The seconds since 1970 are positive and differ for each save, so mid is negative and
	    // no earlier remote's. A negative model id is what marks a self-learned remote, both for
	    // the CUSTOM slots in onPrepareKeyData and for the custom key rows in onSaveLearnResult.
	    int mid = -(int) (t.toMillis(false) / 1000);
		return mid;
	}	
	
	// 检查学习码值一致性
	private boolean onCheckKeyCode(int mCode){
		// Example: a first learning that reports 3 sets m_code to 3 and passes. A later one that
		// reports 2 shows an error and returns false, and the caller then drops its pulses. In
		// re-learn mode codeFlag starts true, so every learning must match the stored count.
		if(!codeFlag){
			m_code = mCode;
			codeFlag = true;
			return true;
		}else if(mCode != m_code){
			// 显示提示对话框
			msgBox = new CustomDialog(CustomDialog.MSG_ERR, "", gApp.getTxt(R.string.str_learnerror), CustomDialog.IDOK, getParent().getParent());
			msgBox.show();
			return false;
		}			
		return true;
	}
	
	private void onSendKeyPulse(SelfLearnKeyEntity item){		
		// A null item, or a device that KongDev reports as not ready, sends nothing.
		if(item == null){
			return;
		}
		
		// 检测设备可用
		if(!KongDev.getInstance().isReady(getParent().getParent(), null)){
			return;
		}
		
		// 更新码值index
		if(m_code_index < m_code){
			// The index advances before sending. With m_code 3, successive sends use codes 2, 3,
			// 1, 2; with m_code 1 it stays at 1. The send uses pulse[m_code_index - 1] with the
			// current freq.
			m_code_index++;
		}else{
			m_code_index = 1;
		}
		
		// Any exception during the send is printed and that press is dropped.
		try{
			// 发送数据
			String[] pulse = item.getKeyPulse();
			KongDev.getInstance().sendData(item.getKeyName(), pulse[m_code_index-1], freq);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}		

	// 添加我的遥控器
	private void onAddFavourModel(int mid, String favourname){
		// Re-learn changes only the name of the existing row, found by favour_id. A new remote
		// inserts a full row tagged CUSTOM-REMOTE with the current m_code and freq.
		try{
			// 打开数据库
    		SQLiteDatabase db = gApp.openUserDB();
    		if(gApp.isReSelfLearn()){
    			// 修改名称
    			String sql_update = "update f_model set f_name=? where f_id=?";
    			Object[] bindArgs = new Object[] {favourname, favour_id};
    			db.execSQL(sql_update, bindArgs);    		
    		}else{
    			// 新增遥控器
    			String sql_insert = "insert into f_model (f_name,d_id,d_name,mf_name,m_id,m_name,m_code,f_index,freq) values (?,?,?,?,?,?,?,?,?)";
    			// f_index is one past the current maximum, placing the new remote last. The
    			// SAVE_OKAY handler later selects the last position as the current remote.
    			Object[] bindArgs = new Object[] {favourname, devId, devName, brandName, mid, "CUSTOM-REMOTE", m_code, gApp.GetMaxKongIndex()+1, freq};
    			db.execSQL(sql_insert, bindArgs);       	
    		}
    		
			db.close();
		}catch(SQLException e){
			e.printStackTrace();
		}			
	}	
	
	private int onGetFavourId(int mid){
		int f_id = -1;
		try{
			SQLiteDatabase db = GlobalValue.getInstance().openUserDB();
	        // Takes the first f_model row with this m_id, or -1 when none exists or the query
	        // fails.
	        Cursor cursor = db.rawQuery("select f_id from f_model where m_id=" + String.valueOf(mid), null);
	        if(cursor.getCount() > 0){
	    		cursor.moveToNext();
	    		f_id = cursor.getInt(cursor.getColumnIndex("f_id"));			
	        }
	        cursor.close();
	        db.close();			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		GlobalDebug.getInstance().debug("fid1==============" + f_id + "---------------" + mid);
		
		return f_id;
	}	
	
	private void onSaveCustomKeyToDB(int fid){
		GlobalDebug.getInstance().debug("fid2==============" + fid);
		
		try{
			// 打开数据库
    		SQLiteDatabase db = gApp.openUserDB();

    		// 删除原有按键
			String sql_delete = "delete from f_keymap where f_id=" + String.valueOf(fid);
			// Deleting before inserting makes the rows mirror the six slots. A slot cleared in the
			// editor gets no row, and onGetCustomKeyName then yields an empty name.
			db.execSQL(sql_delete);
			
			// 添加自定义按键数据
			for(int i = 0; i < 6; i++){
				// i from 0 to 5 reads size - 6 up to size - 1, which are CUSTOM1 to CUSTOM6. The
				// description is stored as both alias and name, with the slot name as the code.
				SelfLearnKeyEntity item = selfKeyList.get(selfKeyList.size() - (6 - i));	
				if(item.isLearn()){
	    			String sql_insert = "insert into f_keymap (fk_alias,fk_code,fk_name,f_id) values (?,?,?,?)";
	    			Object[] bindArgs = new Object[] {item.getKeyDesc(), item.getKeyName(), item.getKeyDesc(), fid};
	    			db.execSQL(sql_insert, bindArgs);					
				}				
			}
    		
			db.close();
		}catch(SQLException e){
			e.printStackTrace();
		}				
	}	
	
	private void onAddKeyPulse(int m_id, List<SelfLearnKeyEntity> keypulseList){
		try{
    		// 打开数据库
    		SQLiteDatabase db = gApp.openUserDB();

    		// 删除原有按键
			String sql_delete = "delete from key_pulse where m_id=" + String.valueOf(m_id);
			// All rows for the model are deleted first, so keys cleared since the last save
			// disappear and saving again does not duplicate rows.
			db.execSQL(sql_delete);			
    		
        	// 重新添加有效的按键数据
        	for(int i = 0; i < keypulseList.size(); i++){
    			SelfLearnKeyEntity itemEntity = keypulseList.get(i);
        		if(itemEntity.isLearn()){
    	    		// 添加按键脉冲信息数据表
    				String[] pulse = itemEntity.getKeyPulse(); 
    	    		// One row per code: with m_code 2, a learned key named MUTE yields MUTE-1 with
    	    		// pulse[0] and MUTE-2 with pulse[1].
    	    		for(int n = 1; n <= m_code; n++){
    	    			String keycode = itemEntity.getKeyName() + "-" + n;
    	    			String keypulse = pulse[n-1];
    	    			String sql_insert = "insert into key_pulse (m_id,k_p_code,k_p_pulse) values (?,?,?)";
    	    			Object[] bindArgs = new Object[] {m_id, keycode, keypulse};
    	    			db.execSQL(sql_insert, bindArgs);
    	    		}									
    			}        		 		
        	}    		
    		
    		// 关闭数据库
    		db.close(); 			
		}catch(SQLException e){	
			e.printStackTrace();
		}		
	}
	
	/**
	 * Reads the saved name of a custom key by its code. With no matching row the empty string is
	 * returned.
	 */
	private String onGetCustomKeyName(int f_id, String keycode){
		String keyName = "";
		try{
			SQLiteDatabase db = GlobalValue.getInstance().openUserDB();
			// Uses bound parameters and reads only the first matching row.
			Cursor cursor = db.rawQuery("select fk_alias from f_keymap where f_id=? and fk_code=?", new String[]{String.valueOf(f_id), keycode});    		
			if (cursor.moveToNext())
				keyName = cursor.getString(cursor.getColumnIndex("fk_alias"));		
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return keyName;	
	}
	
	private void onListenExtKeyBack(){
		// A local handler, separate from the handler field used for start-up and saving.
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what){
					// MSG_SELFLEARN_EXTKEYBACK asks before leaving the custom key editor; MSG_SELFLEARN_BACK acts like the back
					// button.
					case GlobalDefine.MSG_SELFLEARN_EXTKEYBACK:{							
						// 显示提示对话框
						msgBox = new CustomDialog(CustomDialog.MSG_WARN, "", gApp.getTxt(R.string.str_cancelcustomlearn), CustomDialog.IDOKCANCEL, getParent().getParent());
						msgBox.setBtnCancelTxt(gApp.getTxt(R.string.cancel));
						msgBox.setBtnOkTxt(gApp.getTxt(R.string.ok));
						msgBox.setOkListener(new View.OnClickListener() {			
							@Override
							public void onClick(View v) {
								// 隐藏对话框，退出编辑状态
								msgBox.dismiss();
								onShowCustomBtnEdit(false);
							}
						});	
						msgBox.show();											
						break;
					}
					case GlobalDefine.MSG_SELFLEARN_BACK:{
						// btnBack is passed so that onBtnBackClick has a view whose window token
						// can close the keyboard.
						onBtnBackClick(btnBack);	
						break;
					}
				}
			}
		};
		// Registered with gApp so MSG_SELFLEARN_EXTKEYBACK and MSG_SELFLEARN_BACK can reach this screen from elsewhere.
		gApp.setSelfLearnExtKeyHdle(handler);
    }		
	
    /**
	 * 批量导入型号数据对象
	 * @param m_id
	 * @return							导入的条目数量
	 */
	private int onLoadExtKeyMap(int m_id, List<KeyMapEntity> lst){
		// 清空列表
		lst.clear();
		String sql = "";
		try{
			SQLiteDatabase db = gApp.openUserDB();
			// Only rows with k_public 0 are read, and each entity gets an extkey flag of 0.
			// onPrepareKeyData marks the resulting entries as extension keys itself. On an error,
			// the rows read so far stay in lst.
			sql = "select * from key_map where k_public=0 and m_id=" + m_id;  
			Cursor cursor = db.rawQuery(sql, null);
			while(cursor.moveToNext()){
				KeyMapEntity entity = new KeyMapEntity();
				entity.setKeyMapId(cursor.getInt(cursor.getColumnIndex("k_id")));
				entity.setModelId(cursor.getInt(cursor.getColumnIndex("m_id")));							
				entity.setKeyPublic(cursor.getInt(cursor.getColumnIndex("k_public")));
				entity.setKeyName(cursor.getString(cursor.getColumnIndex("k_name")));
				entity.setKeyEName(cursor.getString(cursor.getColumnIndex("k_ename")));
				entity.setKeyCName(cursor.getString(cursor.getColumnIndex("k_cname")));	
				entity.setKeyMemo(cursor.getString(cursor.getColumnIndex("k_memo")));		

				entity.setExtkeyFlag(0);
				lst.add(entity);
			}		
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		// The returned count equals lst.size(); onPrepareKeyData ignores it and iterates lst.
		return lst.size();
	}	
}

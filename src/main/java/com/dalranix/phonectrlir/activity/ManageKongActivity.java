/*
 * Lists the user's saved remote controls from the user SQLite database and lets the user open, pin
 * to top, rename, re-learn or delete each one, or add a new one from local or server data. A
 * background thread fills mykongList from table f_model. It then posts UPDATE_OVER to the handler
 * stored in the shared GlobalValue, which shows either the empty-state frame or the list. Most
 * actions send a message code to the main handler held by GlobalValue instead of starting screens
 * here. onUpdateView registers that handler before onPrepareData starts the thread, so the posted
 * message has a receiver. Dialogs are attached to getParent() or getParent().getParent(), so the
 * activity runs inside nested parent activities.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomEditDialog;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.entity.FavourModelEntity;
import com.dalranix.phonectrlir.entity.SelfLearnKeyEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.popwin.ManagePopMenu;
import com.dalranix.phonectrlir.popwin.SelectResourceDialog;
import com.dalranix.phonectrlir.popwin.SetupPopMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManageKongActivity extends Activity {
	private LinearLayout addFrame,listFrame;
	private TextView descTextView;
	private ListView myKongListView;
	private CustomDialog msgBox;
	/**
	 * Shared application singleton: it holds the handlers, the database opener, settings and the
	 * state other screens read.
	 */
	private GlobalValue gApp=GlobalValue.getInstance();
	/**
	 * Filled by the loader thread and read directly by the adapter, so its order is the on-screen
	 * order and the position used by every click.
	 */
	private List<FavourModelEntity> mykongList=new ArrayList<FavourModelEntity>();
	private CustomListAdapter adapterList = new CustomListAdapter(this);
	private int kongMaxNum=GlobalDefine.KONG_MAX_COUNT;
	/**
	 * Indexes 0 and 1 wrap the limit count, 2 is appended when the limit is reached, 3 and 4 are
	 * dialog titles, 5 and 6 are the network prompts, and 7 is the no-favourites message.
	 */
	private String []mStrings;
	/**
	 * Position of the last chosen row; onEditKong passes it to gApp.setCurKongIndex.
	 */
	private int KongIndex=0;
	private static final int UPDATE_OVER=0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	 	super.onCreate(savedInstanceState);
	    setContentView(R.layout.form_managekong);
	    onPrepareView();
	    // The handler is registered before the loader thread starts so that UPDATE_OVER reaches
	    // this screen's handler.
	    onUpdateView();
	    onPrepareData();
	}

	private void onPrepareView(){
	    mStrings =getResources().getStringArray(R.array.manageString);
	    addFrame=(LinearLayout)findViewById(R.id.manage_nokon_desc);
	    listFrame=(LinearLayout)findViewById(R.id.manage_list_frame);
		descTextView = (TextView) findViewById(R.id.manage_desc);	
		myKongListView=(ListView) findViewById(R.id.manage_list); 
		myKongListView.setOnItemClickListener(onItemClickListener);
		myKongListView.setOnItemLongClickListener(onItemLongClickListener);
	 }
	private void onPrepareData(){
		// The database read runs off the UI thread; the result returns through the handler because
		// views may only be touched on the UI thread.
		Thread mThread=new Thread(){
			public void run(){
				onLoadFavour(mykongList);     //加载收藏的控制列表
			    Message msg = new Message(); // 创建Message对象
			   	msg.what = ManageKongActivity.UPDATE_OVER;
			   	gApp.getManageHdle().sendMessage(msg);
			}
		};
		mThread.start();
	}

	private void onUpdateView(){
		// Created inside onCreate, so it is bound to the main looper and handleMessage runs on the
		// UI thread.
		Handler manHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what ==ManageKongActivity.UPDATE_OVER){
					// With no favourites the add prompt is shown instead of the list; with a limit
					// of 10 the text reads mStrings[0] + "10" + mStrings[1].
					if(mykongList.size()<=0){ //说明无典藏数据
						int MyKongCnt=gApp.getKongMaxNum();
						descTextView.setText(mStrings[0]+MyKongCnt+mStrings[1]);
						addFrame.setVisibility(View.VISIBLE);
						listFrame.setVisibility(View.GONE);
					}else{
						addFrame.setVisibility(View.GONE);
						listFrame.setVisibility(View.VISIBLE);
						// The adapter is attached only when rows exist; an empty list keeps the
						// list frame hidden.
						myKongListView.setAdapter(adapterList); 
					}
				}
				// MSG_SHOW_MANAGE_MENU opens the title menu, and only when at least one favourite exists.
				if(msg.what ==GlobalDefine.MSG_SHOW_MANAGE_MENU){  //弹出菜单
					if(gApp.GetMyKongCount()>0){
					   Button popButton=(Button)findViewById(R.id.manage_title_menu);
					   onPopMenuClick(popButton);
				    }
				}
			}
		};
		// Stored globally so the loader thread and other screens, such as the one posting
		// MSG_SHOW_MANAGE_MENU, can reach this screen.
		gApp.setManageHdle(manHandler);
	}
	public AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		   Handler mainHdle=gApp.getMainHdle();
		   if(mainHdle!=null){
			   gApp.setCurKongIndex(position);
			   KongIndex=position;  //记录当前的数据
			   Message msg = new Message();
			   msg.what =GlobalDefine.MSG_SHOW_MYKONG;
			   mainHdle.sendMessage(msg);
		   }
		}
	};
	
	public AdapterView.OnItemLongClickListener onItemLongClickListener=new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			gApp.onShake(); //摇一下
			final int index=position;
			// The row position indexes mykongList directly, which holds because the adapter serves
			// rows from that same list in order.
			final FavourModelEntity entity=mykongList.get(position);
			final ManagePopMenu manageMenu=new ManagePopMenu(view,entity.getFavourName());
			
			// The edit (re-learn) button appears only for these four IR device types and never for
			// air conditioners; every other device type hides it.
			if((gApp.getCurIRDevice()==GlobalDefine.KONG_DEV_HTC)||(gApp.getCurIRDevice()==GlobalDefine.KONG_DEV_HW)
					  ||(gApp.getCurIRDevice()==GlobalDefine.KONG_DEV_LT)||(gApp.getCurIRDevice()==GlobalDefine.KONG_DEV_NXP)){
				manageMenu.setEditButtonVisible(entity.getDevId()!=GlobalDefine.DEV_ID_AC);
			}else{
				manageMenu.setEditButtonVisible(false);
			}
			// The first row is already on top, so its pin button is hidden.
			manageMenu.setTopButtonVisible(position==0?false:true);
			//设置Pop按钮监听时间
			manageMenu.setButtonClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 manageMenu.dismiss();
					 switch(v.getId()){
					     case R.id.pop_managemenu_top:   //置顶
					    	 // Pinning renumbers and re-sorts mykongList and writes every row; the
					    	 // adapter is then refreshed and the home-screen widget updated.
					    	 onRestoreFavourList(entity);
					    	 adapterList.notifyDataSetChanged();
					    	 gApp.updataAppWidget();
					    	 break;
					     case R.id.pop_managemenu_rename://重命名
					    	 final CustomEditDialog editbox= new CustomEditDialog(entity.getFavourName(),getParent());
					    	 editbox.setBtnOkTxt(gApp.getTxt(R.string.str_save));				     
					    	 editbox.setEditHint(gApp.getTxt(R.string.str_savehint));
					    	 editbox.setDesc(gApp.getTxt(R.string.str_rename));
					    	 editbox.setOkListener(new View.OnClickListener(){
							  @Override
							  public void onClick(View v) {
								 String newName=editbox.getEditTxt();
							     // An empty name keeps the dialog open and plays its empty-field
							     // animation. Otherwise the in-memory name changes first, then the
							     // row is redrawn and saved.
							     if(!newName.equals("")){
								 editbox.dismiss();
								 entity.setFavourName(newName);
						    	 adapterList.notifyDataSetChanged();
						    	 // The write saves both f_name and f_index for the row identified
						    	 // by the entity's id.
						    	 onUpdateFavourModel(entity);
						    	 gApp.updataAppWidget();
							    }else{
							    	editbox.onEditNullAnim();
							    }
							}
					    });
					    editbox.show();    	 
					    	 break;
					     case R.id.pop_managemenu_edit://编辑
					    	 // KongIndex is set before onEditKong because that method copies it
					    	 // into gApp.setCurKongIndex.
					    	 KongIndex=index; //更新当前的索引index
					    	 onEditKong(entity);
					    	 break;
					     case R.id.pop_managemenu_del://删除
						     // Deletion asks for confirmation first; nothing changes until OK is
						     // pressed.
						     msgBox=new CustomDialog(CustomDialog.MSG_CUSTOM,gApp.getTxt(R.string.str_delkong),
							    		gApp.getTxt(R.string.str_delkongconfirm),
							    		CustomDialog.IDOKCANCEL, getParent());
							    msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_delete));
							    msgBox.setOkListener(new View.OnClickListener(){
										@Override
										public void onClick(View v) {
										msgBox.dismiss();							
										// Database rows go first, then the in-memory entry at the
										// index captured at long-click time, then the view
										// refresh.
										onDeleteItem(entity.getId(),entity.getModelId());//删除子项
										mykongList.remove(index);
										adapterList.notifyDataSetChanged();
										// Removing the last favourite switches back to the
										// empty-state frame, this time using the field limit
										// kongMaxNum.
										if(mykongList.size()==0){
										   descTextView.setText(mStrings[0]+kongMaxNum+mStrings[1]);
										   addFrame.setVisibility(View.VISIBLE);
										   listFrame.setVisibility(View.GONE);
										}					
								        gApp.onShowPrompt(ManageKongActivity.this,
									       entity.getFavourName()+gApp.getTxt(R.string.str_delkongdesc));//删除成功
										//更新桌面
										gApp.updataAppWidget();
								  }});
							    msgBox.show();
							    break;
					 }			
				}
			});
			// The returned true marks the long click as handled.
			manageMenu.showAtItemCenter();
			// the long click is consumed, so no item click follows it
			return true;
		}
     };
     //----------------------ListView适配器-----------------------------------
     public class CustomListAdapter extends BaseAdapter {		 
	     /**
	      * Kept to reach the current focus while rows are built.
	      */
	     Activity activity;
		 public CustomListAdapter(Activity a) {
			activity = a;
		 }
		 /**
		  * Reads the live list, so any change to mykongList must be followed by
		  * notifyDataSetChanged.
		  */
		 public int getCount() {
			 return mykongList.size();
		 }			
		 public Object getItem(int position) {
			 return mykongList.get(position);
		 }	
		 /**
		  * The row id is the position itself, not the database id.
		  */
		 public long getItemId(int position) {
			 return position;
		}
		 public View getView(int position, View convertView, ViewGroup parent) {
			   // Clears any focused view before each row is built.
			   View currentFocus = activity.getCurrentFocus();
		        if (currentFocus != null) {
		            currentFocus.clearFocus();
		        }
			   FavourModelEntity entity=(FavourModelEntity)getItem(position);
			   // A new row view is inflated on every call; convertView is not reused.
			   View vi = getLayoutInflater().inflate(R.layout.widget_list_manage_item,parent, false);	 
			   ImageView typeIcon=(ImageView) vi.findViewById(R.id.list_manage_item_icon);
			   TextView favourName=(TextView)vi.findViewById(R.id.list_manage_item_txt);
			   ImageView arrowIcon=(ImageView)vi.findViewById(R.id.list_manage_item_arrow);
			   arrowIcon.setVisibility(View.VISIBLE);
			   // The icon follows the device id, and any id not listed gets the add icon.
			   switch(entity.getDevId()){
			   case GlobalDefine.DEV_ID_TV:
				   typeIcon.setImageResource(R.drawable.icon_tv);
				   break;
			   case GlobalDefine.DEV_ID_DVD:
				   typeIcon.setImageResource(R.drawable.icon_dvd);
				   break;
			   case GlobalDefine.DEV_ID_SETBOX:
				   typeIcon.setImageResource(R.drawable.icon_stb);
				   break;
			   case GlobalDefine.DEV_ID_AC:
				   typeIcon.setImageResource(R.drawable.icon_ac);
				   break;
			   case GlobalDefine.DEV_ID_IPTV:
				   typeIcon.setImageResource(R.drawable.icon_iptv);
				   break;
			   case GlobalDefine.DEV_ID_CAM:
				   typeIcon.setImageResource(R.drawable.icon_cam);
				   break;
			   default:
				   typeIcon.setImageResource(R.drawable.icon_add_kon);
				   break;
			   }
			   favourName.setText(entity.getFavourName());	
			   return vi;
		 }
      }
	 /*
	  * 比较按键
	  */
	 private SelfLearnKeyEntity onCompareKeyCode(List<SelfLearnKeyEntity> lst,String name){
		 // Linear search by key name that returns the first match, or null when none matches or
		 // the list is empty.
		 SelfLearnKeyEntity result=null;		 
		 for(SelfLearnKeyEntity item:lst){ //比较KeyName
			 if(item.getKeyName().equals(name)){
				 result=item;
				 break;
			 }
		 }		 
		 return result;
	 }
	 /*
	  * 加载Key脉冲
	  */
	 private void onLoadKeyPulse(int id,int m_code,List<SelfLearnKeyEntity> lst){
		 // The caller's list is cleared first, so the same list can be refilled.
		 lst.clear();
		 try {
	            SQLiteDatabase db = gApp.openUserDB();
	            // key_pulse holds one row per learned pulse of a key for the given model id.
	            Cursor cursor=db.rawQuery("select k_p_code,k_p_pulse from key_pulse where m_id="+String.valueOf(id),null);
	            while (cursor.moveToNext()) {
	                    String keyCode=cursor.getString(cursor.getColumnIndex("k_p_code")).trim();
	                    String keyPulse=cursor.getString(cursor.getColumnIndex("k_p_pulse")).trim();//脉冲数据
	                    // k_p_code has the form name-digit. For "POWER-2" the key name is "POWER"
	                    // and, from the last character only, index 2, stored in slot 1.
	                    String keyname=keyCode.substring(0, keyCode.lastIndexOf("-"));     //得到keyname
	                    // A suffix that is not a digit throws here; the outer catch then ends the
	                    // loop, and lst keeps whatever was gathered so far.
	                    int index=Integer.valueOf(keyCode.substring(keyCode.length()-1));  //得到脉冲序号（末位数字）
	                    GlobalDebug.getInstance().debug("keyCode="+keyCode+"keyInfo:"+keyname+"/"+index);
	                    SelfLearnKeyEntity item=onCompareKeyCode(lst,keyname);   //比较Codename
	                    if(item!=null){
	                       // Later rows of the same key fill further slots of the array that
	                       // already exists, so one entry holds up to m_code pulses.
	                       String []pulse=item.getKeyPulse();  
	                       pulse[index-1]=keyPulse; //更新索引
	                       item.setKeyPulse(pulse);
	                    }else{
		                    SelfLearnKeyEntity tmpItem=new SelfLearnKeyEntity();
		                    tmpItem.setLearn(true); //自学习
		                    tmpItem.setKeyName(keyname);
		                    // The first row for a key name creates the entry and fills the slot of
		                    // its digit. The other slots stay null until later rows fill them.
		                    String []pulse=new String[m_code];
		                    pulse[index-1]=keyPulse;
		                    tmpItem.setKeyPulse(pulse);
		                    lst.add(tmpItem);
	                    }
	            }
	            cursor.close();
	            db.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	 }
	 
	/**
	  * 编辑收藏遥控器
	  * @param item
	 */
	private void onEditKong(FavourModelEntity item){
        // Every re-learn setting is written into gApp before MSG_SHOW_RESELFLEAN is sent, because
        // the screen that receives it reads them from there.
        gApp.setReSelfLearn(true);//重新自学习
		gApp.setReSelfLearnDevId(item.getDevId());//设置要编辑的设备
		gApp.setReSelfLearnModelId(item.getModelId());//设置型号
		gApp.setReSelfLearnFavourId(item.getId());//设置收藏遥控器的索引
		gApp.setReSelfLearnCode(item.getModeCode());
		gApp.setReSelfLearnFavourName(item.getFavourName());//设置收藏遥控器名称
		gApp.setReSelfLearnDevName(item.getDevName());//设置设备名称
		gApp.setReSelfLearnBrandName(item.getBrandName());//设置品牌名称
		gApp.setReSelfLearnFrequence(item.getFrequence());//设置频率
		gApp.setCurKongIndex(KongIndex);     //更新索引，进行编辑	
		List<SelfLearnKeyEntity> selfkeylst=new ArrayList<SelfLearnKeyEntity>();
		// Pulses are loaded by model id, with m_code slots for each key name.
		onLoadKeyPulse(item.getModelId(),item.getModeCode(),selfkeylst);//加载Key脉冲	
		gApp.setReSelfLearnKeyList(selfkeylst);      //设置Pulse
		Handler mainHdle=gApp.getMainHdle();
	    if(mainHdle!=null){
		    Message msg = new Message();
		    msg.what =GlobalDefine.MSG_SHOW_RESELFLEAN;
			mainHdle.sendMessage(msg);
	    }
	}
/*
 * 置顶收藏遥控器，重排序号
 */
private void onRestoreFavourList(FavourModelEntity topItem){
	// Number 1 is kept for the pinned row, so the others count up from 2. Pinning C in A,B,C,D
	// gives A=2, B=3, C=1, D=4, and sorting yields C,A,B,D.
	int i=2;
	for(FavourModelEntity item:mykongList){
		if(item.getId()==topItem.getId()){
			item.setFavourIndex(1);
		}else{
			item.setFavourIndex(i++);
		}
		// Each row is written with its own database open and close, and the name is saved along
		// with the new index.
		onUpdateFavourModel(item);
	}
	// After renumbering the indexes are all distinct, so the comparator orders strictly by index.
	Collections.sort(mykongList, new Comparator<FavourModelEntity>() {
		public int compare(FavourModelEntity o1, FavourModelEntity o2) {
			return o1.getFavourIndex() > o2.getFavourIndex() ? 1 : -1;
		}
	});
	gApp.onShowPrompt(ManageKongActivity.this,
		  topItem.getFavourName()+gApp.getTxt(R.string.str_settopkongdesc));//置顶成功
}
/*
 * 加载收藏列表
 */
private int onLoadFavour(List<FavourModelEntity> lst){
	// Clears, then refills from f_model. It returns the count, which is 0 when the query fails.
	lst.clear();
	try {
		SQLiteDatabase db = gApp.openUserDB();
        // Ordering by f_index makes the list match the order set by pinning.
        Cursor cursor=db.rawQuery("select * from f_model order by f_index",null);
        while (cursor.moveToNext()) {
        	FavourModelEntity entity=new FavourModelEntity();
        	entity.setId(cursor.getInt(cursor.getColumnIndex("f_id")));
           	entity.setFavourName(cursor.getString(cursor.getColumnIndex("f_name")));
           	entity.setDevId(cursor.getInt(cursor.getColumnIndex("d_id")));
           	entity.setDevName(cursor.getString(cursor.getColumnIndex("d_name")));
           	entity.setBrandName(cursor.getString(cursor.getColumnIndex("mf_name")));   	
           	entity.setModelId(cursor.getInt(cursor.getColumnIndex("m_id")));
           	entity.setModelName(cursor.getString(cursor.getColumnIndex("m_name")));
           	entity.setModeCode(cursor.getInt(cursor.getColumnIndex("m_code")));
           	entity.setFavourIndex(cursor.getInt(cursor.getColumnIndex("f_index")));
           	// Freq is read so the edit path can pass the carrier frequency on through
           	// setReSelfLearnFrequence.
           	entity.setFrequence(cursor.getInt(cursor.getColumnIndex("freq")));//读取频率值
           	GlobalDebug.getInstance().debug("index = "+entity.getFavourIndex());
           	lst.add(entity);
        }
        cursor.close();
        db.close();
	} catch (Exception e) {
		e.printStackTrace();
	}   
  return lst.size();
}


private void onAddKonFromLocal(){
	// The limit check adds one for the new item. With a limit of 10, a count of 10 gives 11 > 10
	// and shows the limit dialog, while 9 goes on.
	if((gApp.GetMyKongCount()+1)>kongMaxNum){//收藏数已达上限
	   	 // The limit message is the empty-state text with the limit-reached sentence appended.
	   	 String info=mStrings[0]+kongMaxNum+mStrings[1]+mStrings[2];
	   	 msgBox=new CustomDialog(CustomDialog.MSG_CUSTOM,mStrings[3],info, 
	   			 CustomDialog.IDOK,getParent().getParent());
		 msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_exit));   		 
		 msgBox.show();
    }
	else{  //本地数据
	     // Receives the device's later answer when it is not ready yet; only DEV_AUTH_OK leads on
	     // to adding.
	     Handler irDevReturn=new Handler(){
		    	  @Override
		    	  public void handleMessage(Message msg){
			    	  switch(msg.what){
			    	    case GlobalDefine.DEV_AUTH_OK:  //连接成功
			    	    	Handler mainHdle=gApp.getMainHdle();
			    			if(mainHdle!=null){
			    					// This path runs when the device reports ready later through
			    					// irDevReturn with DEV_AUTH_OK. Local data is flagged before
			    					// MSG_ADD_MYKONG is sent.
			    					gApp.setLocalData(true);
							   		Message msg2=new Message();
							   		msg2.what=GlobalDefine.MSG_ADD_MYKONG;
							   		mainHdle.sendMessage(msg2);
			    			}
			    			break;
			    	    default:			    	 
			    		    break;
			    	}
		    	  }
	    };
	    // When isReady returns true, MSG_ADD_MYKONG is sent at once. Otherwise the handler above sends
	    // it after the device connects.
	    if(KongDev.getInstance().isReady(getParent().getParent(),irDevReturn)){
	    	// Device already ready: local data is flagged and MSG_ADD_MYKONG is sent at once, with
	    	// no wait on irDevReturn.
	    	Handler mainHdle=gApp.getMainHdle();
			if(mainHdle!=null){
			    gApp.setLocalData(true);
				   Message msg=new Message();
				   msg.what=GlobalDefine.MSG_ADD_MYKONG;
				   mainHdle.sendMessage(msg);
			}	
	    }
	}	
}
private void onAddKonFromServ(){
	if((gApp.GetMyKongCount()+1)>kongMaxNum){//收藏数已达上限
	   	 String info=mStrings[0]+kongMaxNum+mStrings[1]+mStrings[2];
	   	 msgBox=new CustomDialog(CustomDialog.MSG_CUSTOM,mStrings[3],info, 
	   			 CustomDialog.IDOK,getParent().getParent());
		 msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_exit));   		 
		 msgBox.show();
    }
	else{// 是否显示联网提示
		// The network prompt is shown until the user turns it off; the setting defaults to true.
		boolean isShow=gApp.getBooleanConf("SetupOption", "isShowPrompt", true);
		if(isShow){   //提示后才进行测试网络
			msgBox=new CustomDialog(CustomDialog.MSG_CUSTOM,mStrings[4],null,
			    CustomDialog.IDOKCANCEL, getParent().getParent());
			// Audio-based IR devices get their own prompt text.
			if(gApp.getCurIRDevice()==GlobalDefine.KONG_DEV_AUDIO){
			   msgBox.setMsgText(mStrings[5]);
			}
			else{
				msgBox.setMsgText(mStrings[6]);
			}
			msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_connect));
			msgBox.setOkListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The dialog's check option, when set, stops the prompt from appearing again.
					if(msgBox.isShowMsg()){
						gApp.setBooleanConf("SetupOption", "isShowPrompt", false);//不再提示				
					}
					msgBox.dismiss();
					// Without a network connection only an error dialog appears and no device
					// check is made.
					if(!gApp.checkNetWorkOpen()){   
						msgBox=new CustomDialog(CustomDialog.MSG_CUSTOM,"",
								gApp.getTxt(R.string.str_nonetwork),CustomDialog.IDOK,
								 getParent().getParent());
			    	    msgBox.show();
					}
					else{//网络有连接，进行网络数据请求
						Handler irDevReturn=new Handler(){
					    	  @Override
					    	  public void handleMessage(Message msg){
						    	  switch(msg.what){
						    	    case GlobalDefine.DEV_AUTH_OK:  //连接成功
						    	    	Handler mainHdle=gApp.getMainHdle();
						    			if(mainHdle!=null){
						    					// Server-sourced additions flag local data as false
						    					// before MSG_ADD_MYKONG is sent. The two server paths
						    					// differ only in whether the prompt was shown first.
						    					gApp.setLocalData(false);
										   		Message msg2=new Message();
										   		msg2.what=GlobalDefine.MSG_ADD_MYKONG;
										   		mainHdle.sendMessage(msg2);
						    			}
						    			break;
						    	    default:			    	 
						    		    break;
						    	}
					    	  }
					     };
					     if(KongDev.getInstance().isReady(getParent().getParent(),irDevReturn)){
						    Handler mainHdle=gApp.getMainHdle();
					    	if(mainHdle!=null){
					    	   gApp.setLocalData(false);
							   Message msg=new Message();
							   msg.what=GlobalDefine.MSG_ADD_MYKONG;
							   mainHdle.sendMessage(msg);
						    }	
						}						 
					}
				}});
			// Shown through the show(true) overload, unlike the other dialogs here.
			msgBox.show(true);
		}else{//不显示提示
			// Prompt turned off: the same network and device check runs directly.
			if(!gApp.checkNetWorkOpen()){   
				msgBox=new CustomDialog(CustomDialog.MSG_CUSTOM,"",
						gApp.getTxt(R.string.str_nonetwork),CustomDialog.IDOK,
						 getParent().getParent());
	    	    msgBox.show();
			}
			else{//网络有连接，进行网络数据请求
				Handler irDevReturn=new Handler(){
			    	  @Override
			    	  public void handleMessage(Message msg){
				    	  switch(msg.what){
				    	    case GlobalDefine.DEV_AUTH_OK:  //连接成功
				    	    	Handler mainHdle=gApp.getMainHdle();
				    			if(mainHdle!=null){
				    					gApp.setLocalData(false);
								   		Message msg2=new Message();
								   		msg2.what=GlobalDefine.MSG_ADD_MYKONG;
								   		mainHdle.sendMessage(msg2);
				    			}
				    			break;
				    	    default:			    	 
				    		    break;
				    	}
			    	  }
			     };
			     if(KongDev.getInstance().isReady(getParent().getParent(),irDevReturn)){
				    Handler mainHdle=gApp.getMainHdle();
			    	if(mainHdle!=null){
			    	   gApp.setLocalData(false);
					   Message msg=new Message();
					   msg.what=GlobalDefine.MSG_ADD_MYKONG;
					   mainHdle.sendMessage(msg);
				    }	
				}						 
			}		
		}	
	}	
}
/*
* 添加收藏遥控器
* */
public void onAddMyKongClick(View v){
	// When local data exists the user picks the source; otherwise the server path is taken
	// directly.
	if(gApp.isContainLocalData()){   //包含本地数据
		final SelectResourceDialog selectResourceDialog=new SelectResourceDialog(getParent().getParent());
		selectResourceDialog.setLocalListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectResourceDialog.dismiss();
				onAddKonFromLocal();
			}
		});
		selectResourceDialog.setServListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectResourceDialog.dismiss();
				onAddKonFromServ();
			}
		});
		selectResourceDialog.show();
	}else{
		onAddKonFromServ();	
	}
} 

/*
 * 菜单设置
 */
public void onPopMenuClick(View v){
	// Each menu choice dismisses the menu, then runs the matching handler below.
	final SetupPopMenu setupMenu=new SetupPopMenu(v);
	setupMenu.setButtonClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			setupMenu.dismiss();
			switch(v.getId()){			
			case R.id.pop_setupmenu_share:
				onShareClick(v);
				break;
			case R.id.pop_setupmenu_del:
				onDelKongClick(v);
				break;
			case R.id.pop_setupmenu_help:
				onHelpClick(v);
				break;
			case R.id.pop_setupmenu_setup:
				onSetupClick(v);
				break;
			}
		}
    });
	setupMenu.showAtRight();
}

public void onShareClick(View v){//截图分享
	// The screenshot is stored in gApp before the share form opens, and the isScreenShot flag
	// tells that form to use it.
	gApp.setScreenShotBitmap(gApp.onScreenShot(ManageKongActivity.this));
	Bundle mBundle=new Bundle();
	mBundle.putBoolean("isScreenShot",true);
	// The form is shown inside the parent group activity instead of being started on its own.
	gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity",mBundle,
			(BaseGroupActivity)getParent());
}
public void onSetupClick(View v){//设置
	Handler mainHdle=gApp.getMainHdle();
	if(mainHdle!=null){
	   Message msg=new Message();
	   msg.what=GlobalDefine.MSG_SHOW_SETUP;
	   mainHdle.sendMessage(msg);
	}
}

public void onDelKongClick(View v){//删除
	// With no favourites, mStrings[7] is shown; otherwise the main handler is asked for edit mode.
	if(gApp.GetMyKongCount()<=0){
	   msgBox=new CustomDialog(CustomDialog.MSG_CUSTOM,"",
			   mStrings[7],CustomDialog.IDOK, getParent().getParent());
       msgBox.show();
	}else{
      Handler mainHdle=gApp.getMainHdle();
	  if(mainHdle!=null){
         Message msg=new Message();
         msg.what=GlobalDefine.MSG_EDIT_MYKONG;
         mainHdle.sendMessage(msg);
 	  }
	}
}
public void onHelpClick(View v){//帮助
		// The scan-quit flag is cleared before the introduction screen is requested.
		gApp.setScanKongQuit(false);
		Handler mainHdle=gApp.getMainHdle();
		if(mainHdle!=null){
		   Message msg=new Message();
		   msg.what=GlobalDefine.MSG_INTRODUCE_KONG;
		   mainHdle.sendMessage(msg);
		}
}

/**
 * 删除收藏遥控器
 * @param Id
 */
private void onDeleteItem(int Id,int m_id){
	try {
		SQLiteDatabase db=gApp.openUserDB(); 
		// The favourite row and its key map are removed by favourite id; its pulses and model key
		// map are removed by model id.
		db.execSQL("delete from f_model where f_id="+String.valueOf(Id));   	
		db.execSQL("delete from f_keymap where f_id="+String.valueOf(Id));  
		db.execSQL("delete from key_pulse where m_id="+String.valueOf(m_id));
		db.execSQL("delete from key_map where m_id="+String.valueOf(m_id));
		db.close();
	} catch (SQLException e) {
		e.printStackTrace();
	}
}
/**
 * 更新收藏遥控器的名称和序号
 */
private void onUpdateFavourModel(FavourModelEntity entity){
	   try {
		   SQLiteDatabase db=gApp.openUserDB(); 
		   // Bound arguments carry the name, so quotes in a name cannot break the statement.
		   db.execSQL("update f_model set f_name=?,f_index=? where f_id=?", 
					new Object[]{entity.getFavourName(),entity.getFavourIndex(),entity.getId()});
		   db.close();
		} catch (SQLException e) {
		    e.printStackTrace()	;
	   }	
	}
}

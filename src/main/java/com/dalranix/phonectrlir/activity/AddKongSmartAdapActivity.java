/*
 * Lets the user pick a remote model for one device by sending a test infrared pulse for each
 * candidate model until the user accepts one. onCreate reads the intent extras, builds the views
 * and the handler, and only then starts a worker thread. That thread fills SmartAdapterList either
 * from the local database or from two server requests, then posts a result code to the handler.
 * The handler dismisses the progress box and either shows the first model or a warning dialog.
 * Afterwards the test, not and yes buttons share curAdapterModel, curAdapterContent and codeIndex:
 * test cycles the current model's pulses, not moves to the next model, and yes opens
 * AddKongTestActivity for the current model.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.device.KongDev;
import com.dalranix.phonectrlir.entity.ModelEntity;
import com.dalranix.phonectrlir.entity.TestKeyInfoEntity;
import com.dalranix.phonectrlir.entity.TestKeyPulseEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.http.HttpProcesser;
import com.dalranix.phonectrlir.http.P1001AdapterKeyPulsePack;
import com.dalranix.phonectrlir.http.P1001AdapterKeyPulseUnPack;
import com.dalranix.phonectrlir.http.P1003AdapterSetBoxKeyPulsePack;
import com.dalranix.phonectrlir.http.P1003AdapterSetBoxKeyPulseUnPack;
import com.dalranix.phonectrlir.http.P1010AdapterSetBoxModelPack;
import com.dalranix.phonectrlir.http.P1010AdapterSetBoxModelUnPack;
import com.dalranix.phonectrlir.http.P1011AdapterModelPack;
import com.dalranix.phonectrlir.http.P1011AdapterModelUnPack;
import com.dalranix.phonectrlir.http.PackBase;
import com.dalranix.phonectrlir.http.UnPackBase;
import com.dalranix.phonectrlir.listener.ProgressCancelListener;

import java.util.ArrayList;
import java.util.List;

public class AddKongSmartAdapActivity extends Activity {
	
	private GlobalValue gApp = GlobalValue.getInstance();
	/**
	 * devIsArea==1 makes both loaders query by prvId and show step 4/4; any other value queries by
	 * d_mf_id and shows step 3/3.
	 */
	private int devId=-1,devIsArea=0;
	private int d_mf_id=-1,prvId=0;
	private String devName=null,brandName=null;

	private CustomDialog msgBox = null;
	private CustomProgressBox waitBox = null;
	private TextView numberTextView;
	private Button test1Button;
	
	/**
	 * Created on the UI thread in onUpdateView, which onCreate calls before onPrepareData, so the
	 * worker thread never posts to a null handler.
	 */
	private Handler SmartAdapterHandle;
	/**
	 * Written by the worker thread before it sends its message and read later by the handler when
	 * it builds the error dialog.
	 */
	private String netErrorMsg="";//错误信息
	private static final int UPDATE_OVER = 0;//成功
	private static final int NET_RESULT_ERR = -1;//错误
	
	private List<SmartAdapterInfo> SmartAdapterList = new ArrayList<SmartAdapterInfo>();
	/**
	 * One-based; getCurAdapterContent and onBtnYesClick subtract 1 to index SmartAdapterList.
	 */
	private int curAdapterModel=1;//当前模型索引,从1开始
	private int totalAdapaterModel=1;//总模型数
	private TestKeyInfoEntity curAdapterContent=null;//当前模型测试按键
	/**
	 * One-based index into the current model's pulse list. It is advanced before each send and is
	 * not reset when the model changes.
	 */
	private int codeIndex = 1;
	
	/**
	 * One candidate model plus the key info whose test-key pulse list holds only that model's
	 * pulses.
	 */
	public class SmartAdapterInfo{
		int mId;
		String m_name;
		int m_code;
		String m_ename,m_cname;
		String m_desc;
		TestKeyInfoEntity keyInfo;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_addkong_smartadapter);//设置当前窗口关联的布局文件
		// The order matters: extras must be read before the views use devId and brandName, and the
		// handler must exist before onPrepareData starts the thread.
		onGetParam();
		onPrepareView();
		onPrepareTitleView();
		onUpdateView();
		onPrepareData();
	}
	
	/**
	 * Bundle.getInt returns 0 for a missing key, so a missing devIsArea falls into the d_mf_id
	 * branch.
	 */
	private void onGetParam(){
		Intent intent=getIntent();
		Bundle data=intent.getExtras();
		devId=data.getInt("devId");
		d_mf_id=data.getInt("d_mf_id");
		prvId=data.getInt("prvId");
		devName=data.getString("devName");
		brandName=data.getString("brandName");
		this.devIsArea=data.getInt("devIsArea");
	}
	
	private void onPrepareView(){
		// The progress box and dialogs are attached to the grandparent activity, because this
		// activity is hosted two levels down inside a BaseGroupActivity. Cancelling the progress
		// box navigates back through the parent group.
		waitBox = new CustomProgressBox(this.getParent().getParent());
		waitBox.setCancel(new ProgressCancelListener() {
			@Override
			public void onCancel() {
				BaseGroupActivity f=(BaseGroupActivity)getParent();
				f.back();
			}
		});
		numberTextView=(TextView)this.findViewById(R.id.smartadapter_txt_number);
		//设置数字字体
		Typeface face=Typeface.createFromAsset(getAssets(), "fonts/digifaw.ttf");
		numberTextView.setTypeface(face);
		//试验按钮
		TestKeyInfoEntity info=gApp.onGetKeyInfo(devId);
		test1Button=(Button)this.findViewById(R.id.smartadapter_test_btn1);
		test1Button.setText(info.getTestKey1Desc());
		gApp.onSetTestKeyBtnStyle(test1Button, info.getTestKey1Name());
	}
	//title栏
	private void onPrepareTitleView(){
		// When isShowCNDB is false, the share button and its separator are hidden.
		if(!gApp.isShowCNDB()){
			View view=this.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
			Button sbtn=(Button)this.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
			view.setVisibility(View.GONE);
			sbtn.setVisibility(View.GONE);
		}
		TextView title,step;
		title = (TextView)this.findViewById(R.id.nav_title_tv).findViewById(R.id.nav_title_tv);
		step=(TextView)this.findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_step);
		if(devIsArea==1){
			title.setText(gApp.getTxt(R.string.str_adapter)+" "+this.brandName+" "+gApp.getTxt(R.string.str_setbox));
			step.setText("4/4");
		}else{
			title.setText(gApp.getTxt(R.string.str_adapter)+" "+this.brandName+" "+this.devName);
			step.setText("3/3");
		}
	}
	private void onPrepareData(){
		//显示进度条
		waitBox.setTransparent(false);
		waitBox.setTxt(gApp.getTxt(R.string.str_downloadwaiting));
		waitBox.show();
		//启动新线程
		Thread thread=new Thread(){
			public void run(){
				// The progress box is shown before this sleep, so it stays visible for at least
				// 300 ms.
				SystemClock.sleep(300);//有目的延迟300ms
				Message msg=new Message();
				boolean result=false;
				int ret;
				if(gApp.isLocalData()){
					ret=onLoadSmartScan(SmartAdapterList);
				}else{
					ret=onLoadSmartScanFromServ(SmartAdapterList);
				}
				// A positive count means at least one model was loaded. A count of 0 gets the
				// generic data-error text. A negative count keeps the message the server loader
				// has already set.
				if(ret>0){
					result=true;
				}
				if(result){
					msg.what=UPDATE_OVER;
				}else{
					msg.what=NET_RESULT_ERR;
					if(ret==0) netErrorMsg=gApp.getTxt(R.string.str_getdataerror);
				}
				SmartAdapterHandle.sendMessage(msg);
			}
		};
		thread.start();
	}
	//instancing handle
	private void onUpdateView(){
		SmartAdapterHandle=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Runs on the UI thread, so it can touch the views that the worker thread must
				// not.
				if(waitBox.isShow()){
					waitBox.dismiss();
				}
				switch(msg.what){
				case UPDATE_OVER:
					if(SmartAdapterList.size()!=0){
						onInitSmartAdapterInfo();
					}else{
						msgBox=new CustomDialog(CustomDialog.MSG_WARN, "", gApp.getTxt(R.string.str_norecode), CustomDialog.IDOK, getParent().getParent());
						msgBox.setOkListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								msgBox.dismiss();
								onBtnBackClick(null);
							}
						});
						msgBox.show();
					}
					break;
				case NET_RESULT_ERR:
					msgBox=new CustomDialog(CustomDialog.MSG_WARN, "", netErrorMsg, CustomDialog.IDOK, getParent().getParent());
					msgBox.setOkListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBtnBackClick(null);
							msgBox.dismiss();
						}
					});
					msgBox.show();
					break;
				}
			}
		};
	}
	/**
	 * Restarts at the first model, so with five models the counter reads "1 / 5". The shake
	 * animation draws attention to the test button.
	 */
	private void onInitSmartAdapterInfo(){
		curAdapterModel=1;
		totalAdapaterModel=SmartAdapterList.size();
		numberTextView.setText(String.valueOf(curAdapterModel)+" / "+String.valueOf(totalAdapaterModel));
		curAdapterContent=getCurAdapterContent();
		test1Button.setVisibility(View.VISIBLE);
		Animation shakeAnim=AnimationUtils.loadAnimation(this, R.anim.scale_anim);
		test1Button.startAnimation(shakeAnim);
	}
	private TestKeyInfoEntity getCurAdapterContent(){
		// Returns null for an empty list; onTestButtonClick then does nothing.
		if(SmartAdapterList.size()<=0) return null;
		return SmartAdapterList.get(curAdapterModel-1).keyInfo;
	}
	
	/*--------------------------------发送红外线----------------------------------------*/
	public void onTestButtonClick(View v) {
		Button testBtn=(Button)v;
		if(curAdapterContent==null) return;
		// Stops if the infrared device is not ready. isReady is given the grandparent activity, as
		// the dialogs are.
		if(!KongDev.getInstance().isReady(this.getParent().getParent(), null)) return;
		List<TestKeyPulseEntity> sendPulseList=curAdapterContent.getTestKey1PulseList();
		// The index wraps around. With three pulses and codeIndex at 1, successive presses send
		// elements 1, 2, 0, 1, and so on, so the first press sends the second pulse.
		if(codeIndex < sendPulseList.size()){
			codeIndex++;
		}else{
			codeIndex = 1;
		}
		try{
			gApp.onShake();
			//发送当前组脉冲
			String  oripulse=sendPulseList.get(codeIndex-1).getKeyPulse();
			// The button's visible text is passed along with the pulse string and the fixed
			// frequency.
			KongDev.getInstance().sendData(testBtn.getText().toString(), oripulse, GlobalDefine.FREQUENCE);
			return;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public void onBtnNotClick(View v){
		gApp.onShake();
		// Moves to the next model and refreshes the counter. After the last model, a dialog asks
		// whether to start over.
		if(curAdapterModel<totalAdapaterModel){
			curAdapterModel++;
			curAdapterContent=getCurAdapterContent();
			numberTextView.setText(String.valueOf(curAdapterModel)+" / "+String.valueOf(totalAdapaterModel));
		}else{
			msgBox=new CustomDialog(CustomDialog.MSG_WARN, "", gApp.getTxt(R.string.str_adaptover), CustomDialog.IDOKCANCEL, getParent().getParent());
			// The cancel button carries the "ok" text and the ok button carries the "cancel" text;
			// only the ok button's listener is set, and it restarts from model 1.
			msgBox.setBtnCancelTxt(gApp.getTxt(R.string.ok));
			msgBox.setBtnOkTxt(gApp.getTxt(R.string.cancel));
			msgBox.setOkListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					msgBox.dismiss();
					onInitSmartAdapterInfo();
				}
			});
			msgBox.show();
		}
	}
	public void onBtnYesClick(View v){
		try{
			// The exception from an empty list is caught below, so a tap before loading finishes
			// does nothing.
			SmartAdapterInfo item=SmartAdapterList.get(curAdapterModel-1);
			// If the model is already saved as a favourite, a warning is shown and no form opens.
			if(gApp.onCheckFavourExist(item.mId, item.m_name)){
				msgBox=new CustomDialog(CustomDialog.MSG_WARN, "", gApp.getTxt(R.string.str_modelexist), CustomDialog.IDOK, getParent().getParent());
				msgBox.show();
			}else{
				Bundle data=new Bundle();
				data.putInt("devId", devId);
				data.putString("devName", devName);
				data.putString("brandName", brandName);
				data.putInt("m_id", item.mId);
				data.putString("m_name", item.m_name);
				data.putInt("m_code", item.m_code);
				data.putInt("devIsArea", devIsArea);
				// Tells AddKongTestActivity that this model was chosen through automatic
				// adaptation, alongside the model id, name and code.
				data.putBoolean("isAutoAdap", true);
				gApp.onShowForm(AddKongTestActivity.class, "AddKongTestActivity", data, (BaseGroupActivity)this.getParent());
				gApp.onShake();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/** 返回 */
	public void onBtnBackClick(View v) {
		// Sets the adaptation-test stop flag before leaving through the parent group.
		gApp.setAdapTestStop(true);
		BaseGroupActivity f=(BaseGroupActivity)getParent();
		f.back();
	}
	/** 分享 */
	public void onShareClick(View v) {
		// The screenshot is stored in GlobalValue before SetupShareActivity opens, and the
		// isScreenShot flag is passed to it.
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		Bundle d=new Bundle();
		d.putBoolean("isScreenShot", true);
		gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", d, (BaseGroupActivity)getParent());
	}	
	/*-------------------------------------加载数据------------------------------------------*/
	private int onLoadSmartScan(List<SmartAdapterInfo> lst){
		// Fills lst and returns its size. Any exception is caught, so the result is 0 on failure
		// or when no model has a matching pulse, and never negative.
		lst.clear();
		try{
			TestKeyInfoEntity info=gApp.onGetKeyInfo(devId);
			SQLiteDatabase db = gApp.openSysDB();
			Cursor c1,c2;
			// The first query lists the models and the second lists their pulses. In the area case
			// both are joined through devices_mf to match prv_id.
			if(devIsArea==1){
				String sqlModel="select m.* from model m LEFT JOIN devices_mf dm on dm.d_mf_id=m.d_mf_id where dm.prv_id=?";
				c1=db.rawQuery(sqlModel, new String[]{String.valueOf(prvId)});
				String sql="select k.m_id,k.k_p_code,k.k_p_pulse from model m LEFT JOIN devices_mf dm on dm.d_mf_id=m.d_mf_id LEFT JOIN key_pulse k on m.m_id=k.m_id where dm.prv_id=?  and k.k_p_code like ?";
				// The LIKE pattern matches every key code that starts with the test key name, so
				// one model can have several pulses for it.
				c2=db.rawQuery(sql, new String[]{String.valueOf(prvId), info.getTestKey1Name()+"%"});
			}else{
				String sqlModel="select * from model where d_mf_id=?";
				c1=db.rawQuery(sqlModel, new String[]{String.valueOf(d_mf_id)});
				String sql="select k.m_id,k.k_p_code,k.k_p_pulse from key_pulse k LEFT JOIN model m on m.m_id=k.m_id where m.d_mf_id=?  and k.k_p_code like ?";
				c2=db.rawQuery(sql, new String[]{String.valueOf(d_mf_id), info.getTestKey1Name()+"%"});
			}
			List<ModelEntity> modeList=new ArrayList<ModelEntity>();
			ModelEntity modeItem;
			while(c1.moveToNext()){
				modeItem=new ModelEntity();
				modeItem.setId(c1.getInt(c1.getColumnIndex("m_id")));
				modeItem.setDmfIndex(c1.getInt(c1.getColumnIndex("d_mf_id")));
				modeItem.setCode(c1.getInt(c1.getColumnIndex("m_code")));
				modeItem.setIsDim(c1.getInt(c1.getColumnIndex("m_isdim")));
				modeItem.setName(c1.getString(c1.getColumnIndex("m_name")));
				modeItem.setEName(c1.getString(c1.getColumnIndex("m_ename")));
				modeItem.setCName(c1.getString(c1.getColumnIndex("m_cname")));
				modeItem.setDesc(c1.getString(c1.getColumnIndex("m_memo")));
				modeList.add(modeItem);
			}
			List<TestKeyPulseEntity> TestKeyPulse1=new ArrayList<TestKeyPulseEntity>();
			while(c2.moveToNext()){
				TestKeyPulseEntity kpItem=new TestKeyPulseEntity();
				kpItem.setmId(c2.getInt(c2.getColumnIndex("m_id")));
				kpItem.setKeyCode(c2.getString(c2.getColumnIndex("k_p_code")));
				kpItem.setKeyPulse(c2.getString(c2.getColumnIndex("k_p_pulse")));
				TestKeyPulse1.add(kpItem);
			}
			c1.close();
			c2.close();
			// The cursors and the database are closed before the combining loop, which only uses
			// the lists copied from them.
			db.close();
			// Groups pulses by model id. If model 7 has pulses A and B and model 9 has none, only
			// model 7 is added, with the list [A, B]. Models keep their query order.
			for(ModelEntity item:modeList){
				int mid=item.getId();
				// onGetKeyInfo is called again for each model, and that model's filtered pulse
				// list is set on the result.
				TestKeyInfoEntity keyInfo=gApp.onGetKeyInfo(devId);
				SmartAdapterInfo info1=new SmartAdapterInfo();
				info1.mId=mid;
				info1.m_name=item.getName();
				info1.m_code=item.getCode();
				info1.m_ename=item.getEName();
				info1.m_cname=item.getCName();
				info1.m_desc=item.getDesc();
				List<TestKeyPulseEntity> KeyPulse1=new ArrayList<TestKeyPulseEntity>();
				for(TestKeyPulseEntity item1:TestKeyPulse1){
					if(item1.getmId()==mid){
						// A pulse shorter than ten characters throws here. The outer catch then
						// ends loading, and the method returns only the models added before that
						// one.
						GlobalDebug.getInstance().debug("mid="+mid+"keycode="+item1.getKeyCode()+"keypulse="+item1.getKeyPulse().substring(0, 10));
						KeyPulse1.add(item1);
					}
				}
				keyInfo.setTestKey1PulseList(KeyPulse1);
				info1.keyInfo=keyInfo;
				if(KeyPulse1.size()>0){
					lst.add(info1);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return lst.size();
	}
	private int onLoadSmartScanFromServ(List<SmartAdapterInfo> lst){
		// -1 tells the caller that netErrorMsg has already been set; 0 comes only from the catch
		// block.
		int ret=-1;
		try{
			// With no device id ("N/A") or no open network, it returns before clearing the list or
			// making any request.
			if(gApp.getKongId().equals("N/A")||!gApp.checkNetWorkOpen()){
				netErrorMsg=gApp.getTxt(R.string.str_nonetwork);
				return ret;
			}
			lst.clear();
			//step1 获取所有model
			PackBase tempPack1;
			UnPackBase tempUnPack1;
			//step2 获取key_pulse
			PackBase tempPack2;
			UnPackBase tempUnPack2;
			TestKeyInfoEntity info=gApp.onGetKeyInfo(devId);
			// Both request/response pairs are chosen together: 1010 and 1003 query by prvId, 1011
			// and 1001 query by d_mf_id and the test key name.
			if(devIsArea==1){
				tempPack1=new P1010AdapterSetBoxModelPack(gApp.getKongId());
				((P1010AdapterSetBoxModelPack)tempPack1).setPrvId(prvId);
				tempUnPack1=new P1010AdapterSetBoxModelUnPack();
				tempPack2=new P1003AdapterSetBoxKeyPulsePack(gApp.getKongId());
				((P1003AdapterSetBoxKeyPulsePack)tempPack2).setPrvId(prvId);
				((P1003AdapterSetBoxKeyPulsePack)tempPack2).setKeyCode(info.getTestKey1Name());
				tempUnPack2=new P1003AdapterSetBoxKeyPulseUnPack();
			}else{
				tempPack1=new P1011AdapterModelPack(gApp.getKongId());
				((P1011AdapterModelPack)tempPack1).setdMfId(d_mf_id);
				tempUnPack1=new P1011AdapterModelUnPack();
				tempPack2=new P1001AdapterKeyPulsePack(gApp.getKongId());
				((P1001AdapterKeyPulsePack)tempPack2).setdMfId(d_mf_id);
				((P1001AdapterKeyPulsePack)tempPack2).setKeyCode(info.getTestKey1Name());
				tempUnPack2=new P1001AdapterKeyPulseUnPack();
			}
			//步骤一:获取1010/1011
			HttpProcesser hp=new HttpProcesser(GlobalDefine.DATAURL,"msg");
			// Only a successful transfer with response code 0 continues. A non-zero code yields
			// the no-record message, and a failed transfer yields the data-error message.
			if(hp.processer(tempPack1, tempUnPack1)){
				if(tempUnPack1.getCode()==0){
				}else{
					netErrorMsg=gApp.getTxt(R.string.str_norecode);
					return ret;
				}
			}else{
				netErrorMsg=gApp.getTxt(R.string.str_getdataerror);
				return ret;
			}
			List<ModelEntity> modeList;
			if(devIsArea==1){
				modeList=((P1010AdapterSetBoxModelUnPack)tempUnPack1).getModelList();
			}else{
				modeList=((P1011AdapterModelUnPack)tempUnPack1).getModelList();
			}
			//步骤二:获取1001/1003
			if(hp.processer(tempPack2, tempUnPack2)){
				if(tempUnPack2.getCode()==0){
				}else{
					netErrorMsg=gApp.getTxt(R.string.str_norecode);
					return ret;
				}
			}else{
				netErrorMsg=gApp.getTxt(R.string.str_getdataerror);
				return ret;
			}
			List<TestKeyPulseEntity> TestKeyPulse1;
			if(devIsArea==1){
				TestKeyPulse1=((P1003AdapterSetBoxKeyPulseUnPack)tempUnPack2).getKeyPulseList();
			}else{
				TestKeyPulse1=((P1001AdapterKeyPulseUnPack)tempUnPack2).getKeyPulseList();
			}
			//step3 组合数据
			if(modeList==null||modeList.size()==0){
				netErrorMsg=gApp.getTxt(R.string.str_noadapdata);
				return ret;
			}
			for(ModelEntity item:modeList){
				int mid=item.getId();
				TestKeyInfoEntity keyInfo=gApp.onGetKeyInfo(devId);
				SmartAdapterInfo info1=new SmartAdapterInfo();
				info1.mId=mid;
				info1.m_name=item.getName();
				info1.m_code=item.getCode();
				info1.m_ename=item.getEName();
				info1.m_cname=item.getCName();
				info1.m_desc=item.getDesc();
				List<TestKeyPulseEntity> KeyPulse1=new ArrayList<TestKeyPulseEntity>();
				for(TestKeyPulseEntity item1:TestKeyPulse1){
					if(item1.getmId()==mid){
						GlobalDebug.getInstance().debug("mid="+mid+"keycode="+item1.getKeyCode()+"keypulse="+item1.getKeyPulse().substring(0, 10));
						KeyPulse1.add(item1);
					}
				}
				keyInfo.setTestKey1PulseList(KeyPulse1);
				info1.keyInfo=keyInfo;
				if(KeyPulse1.size()>0){
					lst.add(info1);
				}
			}
			// The list size, which can be 0 when no model has a matching pulse; the caller treats
			// that as the generic data error.
			ret=lst.size();
		}catch(Exception ex){
			ex.printStackTrace();
			// If combining throws partway through, lst may already hold some models, but the
			// result is still 0 and the handler shows an error instead.
			ret=0;
		}
		return ret;
	}

}

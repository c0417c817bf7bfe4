/*
 * Lets the user pick a city within a province passed in by the caller, then opens
 * AddKongModelActivity with the chosen entry. onCreate reads the intent extras, builds the views,
 * installs the result handler and starts a worker thread. That thread fills citydataList from the
 * local SQLite database or from the server, and appends an "其他城市" entry for most provinces. It
 * then posts UPDATE_OVER or NET_RESULT_ERR to the handler. citydataList keeps the full loaded set,
 * while cityList is what the adapter, the letter sidebar and the search warning read. Dialogs and
 * the progress box are attached to the grandparent activity, and navigation goes through the
 * parent BaseGroupActivity.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomLetterView;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.entity.BrandEntity;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.http.HttpProcesser;
import com.dalranix.phonectrlir.http.P1008CityPack;
import com.dalranix.phonectrlir.http.P1008CityUnPack;
import com.dalranix.phonectrlir.http.PackBase;
import com.dalranix.phonectrlir.http.UnPackBase;
import com.dalranix.phonectrlir.listener.ProgressCancelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddKongCityActivity extends Activity {
	/**
	 * Message code for a load that returned at least one row; the handler then attaches the
	 * adapter.
	 */
	private static final int UPDATE_OVER = 0;	
	/**
	 * Message code for a failed or empty load; the handler shows netErrorMsg and then navigates
	 * back.
	 */
	private static final int NET_RESULT_ERR = (-1);	
	/**
	 * Created in onUpdateView, so it must exist before the loading thread in onPrepareData posts
	 * to it.
	 */
	private Handler handler;	/**数据刷新消息**/
	private GlobalValue gApp  = GlobalValue.getInstance();
	private EditText searchEdit = null;             /**品牌搜索框**/
	private ListView listviewBrand;                      /**品牌列表框**/
	private CustomLetterView letterView;  /**首字母侧导栏**/	
	private TextView overlay;  /**首字母侧导框提示**/
	private CustomListAdapter adapterList;
	//---------------------------------------------------------
	private int devId = -1;   /**设备ID**/
	private int prvId = -1;  /**省份ID**/
	private String prvName="";  /**省份名称**/
	private String devName = null;  /**设备名称**/
	private int devIsArea = 0;   /**空调区域码库**/
	//---------------------------------------------------------
	private List<BrandEntity> cityList = new ArrayList<BrandEntity>();	/**城市数据列表**/
	/**
	 * Full unfiltered result of the load; every search filters from this list, never from
	 * cityList.
	 */
	private List<BrandEntity> citydataList = new ArrayList<BrandEntity>();	/**城市数据列表**/

	private CustomDialog msgBox = null;    /**初始等消息框**/
	private CustomProgressBox waitBox = null;
	private OverlayThread overlayThread = new OverlayThread();   /**字母索引框显示线程**/
	/**
	 * Written by the loading code on the worker thread and read by the handler when it shows the
	 * error dialog.
	 */
	private String netErrorMsg = "";
	//---------------------------------------------------------------------------------------	
	/** On activity create function
	 * 窗口启动事件函数
	 * @param Bundle savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_addkong_brand);
		// Must run first: onPrepareTitleView uses prvName and onPrepareData uses prvId.
		onGetParam();
		onPrepareView();      /**初始化窗口**/
		onPrepareLetterView();  /**初始化快速字母索引**/
		onPrepareTitleView();
		// Runs before onPrepareData so the handler is non-null when the worker thread sends its
		// message.
		onUpdateView();       /**更新显示窗口**/
		onPrepareData();      /**获取后台数据**/
	}	
    /**获取传递参数
     * **/
    public void onGetParam() {
    	Intent i = getIntent();
    	Bundle bd = i.getExtras();
    	// Bundle.getInt yields 0 for a missing key, so absent extras become 0 rather than the -1
    	// field defaults.
    	devId = bd.getInt("devId");
    	prvId = bd.getInt("prvId");
    	prvName = bd.getString("prvName");
    	devName = bd.getString("devName");
    	devIsArea = bd.getInt("devIsArea");
    }
	/*** Init Activity view controls 	* 初始化窗口控件*/
	private void onPrepareView() {
		// The box is built on the grandparent activity; cancelling it leaves this screen through
		// the parent's back().
		waitBox = new CustomProgressBox(this.getParent().getParent());
		waitBox.setCancel(new ProgressCancelListener() {
			/*进度条退出*/
			public void onCancel() {
				BaseGroupActivity parentActivity;
				parentActivity = (BaseGroupActivity) AddKongCityActivity.this
						.getParent();
				parentActivity.back();
			}
		});
		searchEdit = (EditText)findViewById(R.id.brand_search).findViewById(R.id.search_edit);   /**获取搜索框**/
		listviewBrand = (ListView) findViewById(R.id.brand_list);    /**品牌列表框**/		
    	searchEdit.setHint(getResources().getString(R.string.str_search_area));
		adapterList = new CustomListAdapter(this);		
		listviewBrand.setOnItemClickListener(cityItemOnClickListener);
		listviewBrand.setTextFilterEnabled(true);				
		// Every keystroke refilters the list through onUpdateList.
		searchEdit.addTextChangedListener(onEditWatcher);
	}
	/*** 更新快速索引
	 */
	private void onPrepareLetterView() {		
		letterView = (CustomLetterView) findViewById(R.id.brand_letter_view);
		overlay = (TextView) findViewById(R.id.brand_letter_tv); /**首字母索引提示**/
		final Handler letterHdle = new Handler();
		letterView.setOnTouchingLetterChangedListener(new CustomLetterView.OnTouchingLetterChangedListener() {
					public void onTouchingLetterChanged(String s) {
						// A result of -1 means no row starts with that letter, so the selection is
						// left unchanged.
						int i = alphaIndexer(s);
						if (i >= 0) {
							listviewBrand.setSelection(i);
						}
						overlay.setText(s);
						overlay.setVisibility(View.VISIBLE);
						// Removing the pending hide before re-posting restarts the timer, so the
						// overlay hides 500 ms after the last letter change rather than after the
						// first one.
						letterHdle.removeCallbacks(overlayThread);
						letterHdle.postDelayed(overlayThread, 500);
					}
				});		
	}
	/**
	 * Linear scan of the currently shown cityList that returns the first position whose name
	 * starts with letter s, or -1. It uses the Chinese or English name according to isShowCNDB,
	 * which matches the sort key, so the first match is the top of that letter's group.
	 */
	private int alphaIndexer(String s) {
		int position = -1;
		for (int i = 0; i < cityList.size(); i++) {
			String fLetter = gApp.onGetFirstLetter(gApp.isShowCNDB()? cityList.get(i).getName():cityList.get(i).getEName());
			if (fLetter.equals(s)) {
				position = i;
				break;
			}
		}
		return position;
	}
	/*** Timer show or hide letterview 	* 显示字母快速索引定时器 */
	private class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}	
	/*** 初始化标题栏** @param void参数*/
	private void onPrepareTitleView() {	
		if (!gApp.isShowCNDB()){   /**非中文库不显示分享按钮**/
			View spl = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);   /**标题栏分隔线**/
			Button btn = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
			spl.setVisibility(View.GONE);
			btn.setVisibility(View.GONE);			
		}
		TextView tv1 = (TextView) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);  //标题栏标题
		TextView tv2 = (TextView) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_step);  //标题栏步骤数
		// Builds a title such as "<choice> <prvName> <city>" from the two string resources and the
		// province name.
		tv1.setText(new StringBuilder(String.valueOf(gApp.getTxt(R.string.str_choice))).append(" ").append(prvName).append(" ").append(gApp.getTxt(R.string.str_city)).toString());
		tv2.setText("2/4");
	}	
	/** Prepare the Brand List data * 装载品牌列表数据
	 * @param void参数
	 */
	private void onPrepareData() {			
		waitBox.show();       /**显示等待进度框**/
		Thread thread = new Thread() {
			public void run() {				
                int ret  = 0;
                // The 300 ms pause gives the wait box time to appear before loading starts.
                SystemClock.sleep(300);                     /**休眠等待界面显示**/
				Message msg = new Message();	
				if (gApp.isLocalData()){
					ret = onLoadCity(prvId,citydataList);   /**读取本地数据**/ 
				}else{
					ret = onLoadCityFromServ(prvId,citydataList);  /**读取服务器数据**/
				}
				/**北京、上海、重庆、天津以外的省份，添加“其他城市”项**/
				if (!prvName.equals("北京")&&!prvName.equals("上海")&&!prvName.equals("重庆")&&!prvName.equals("天津")){
					BrandEntity hl = new BrandEntity();
					hl.setId(-1); //城市ID
					hl.setDmfIndex(-1);  /**品牌索引**/
					hl.setName("其他城市");   //中文常规名称
					hl.setCName("其他城市");   //中文主名称
					hl.setEName("OTHER");   //英文主名称		
					hl.setDesc("其他城市");
					hl.setIsArea(1);
					citydataList.add(hl);
				}				
				// Points cityList at the same object as citydataList, so the adapter shows the
				// full set.
				cityList = citydataList;
				/*数据装载*/
				if (ret>0) {
					msg.what = UPDATE_OVER;
				} else {
					msg.what = NET_RESULT_ERR;
					if (ret==0) netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();		

	}
    /** Update Product list view**/
	private void onUpdateView() {
		// new Handler() binds to the calling thread's Looper; since it is created in onCreate,
		// handleMessage runs on the main thread and may touch views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (waitBox.isShow()) {
					waitBox.dismiss();
				}
				switch (msg.what) {
					case NET_RESULT_ERR:
							msgBox = new CustomDialog(CustomDialog.MSG_WARN,"",netErrorMsg, CustomDialog.IDOK, AddKongCityActivity.this.getParent().getParent());
							msgBox.setOkListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
						     	    // The OK button reuses the back-button handler, which hides
						     	    // the soft keyboard for that button and calls the parent's
						     	    // back().
						     	    Button btn = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_backbtn);
						 		    onBtnBackClick(btn);	
									msgBox.dismiss();
								}});
							msgBox.show();		
						break;
					case UPDATE_OVER:
						// The adapter is attached only on success; until then the list stays
						// empty.
						listviewBrand.setAdapter(adapterList);
						break;
				}
			}
		};
	}	
	/** Update Product list view with filter 	* 更新品牌列表数据视图
	 * @param filter
	 */
	public void onUpdateList(String filter) {
        // onSearchCityByFilter always returns a new list, so after the first keystroke cityList no
        // longer shares its object with citydataList.
        cityList = onSearchCityByFilter(filter);
        adapterList.notifyDataSetChanged();
	}	
	/**Search Brand List by filter 
	 * * 根据过滤条件，搜索品牌
	 * @param filter
	 * @return List<BrandEntity>
	 */
	private List<BrandEntity> onSearchCityByFilter(String filter) {
		// A null filter keeps every row. Otherwise a row matches when its English name contains
		// the filter as typed or upper-cased, or its Chinese main name contains it. For example,
		// "shan" matches an English name "SHANXI" through the upper-cased form. An empty filter
		// matches everything, because String.contains("") is true.
		List<BrandEntity> list = new ArrayList<BrandEntity>();		
        for (int i = 0; i < citydataList.size(); i++) {
        	BrandEntity hl = citydataList.get(i);
        	String cname = hl.getCName();
        	String ename = hl.getEName();
        	if (filter==null){
        		list.add(hl);
        	}else if(ename.contains(filter)||ename.contains(filter.toUpperCase())||cname.contains(filter)){
        		list.add(hl);
        	}
        }
        return list;
	}
	/*** Brand list item on click event, start the next activity	* 品牌列表项点击事件处理，并跳转
	 */
	private AdapterView.OnItemClickListener cityItemOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The network check applies only when data comes from the server.
			if (!gApp.isLocalData() && !gApp.checkNetWorkOpen()){  /**检查网络状态**/
				msgBox = new CustomDialog(CustomDialog.MSG_WARN,"",gApp.getTxt(R.string.str_nonetwork), CustomDialog.IDOK,AddKongCityActivity.this.getParent().getParent());
		    	msgBox.show();
			}else{
				// Locate into the recoder
				BrandEntity hl = (BrandEntity) parent.getItemAtPosition(position);
				// 下个activity参数
				Bundle bd = new Bundle();
				bd.putInt("devId", devId);
				bd.putString("devName", devName);
				// Passes the entry's DmfIndex; the appended "其他城市" entry passes -1.
				bd.putInt("d_mf_id", hl.getDmfIndex());
				bd.putInt("prvId", prvId);
				// The chosen city's name, in the display language, is sent under the key
				// "brandName".
				bd.putString("brandName", gApp.isShowCNDB()?hl.getCName():hl.getEName());	
				bd.putInt("devIsArea", devIsArea);
				/*启动下一个Activity*/
				gApp.onShowForm(AddKongModelActivity.class,"AddKongModelActivity",bd,(BaseGroupActivity)AddKongCityActivity.this.getParent());	
			}			
		}
	};	
	private TextWatcher onEditWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			onUpdateList(s.toString());
		}};	
	/*** Search brand function
	 * * 按钮搜索事件函数
	 * @param View v
	 */	
	public void onSearchBtnClick(View v) {
		// Empty search text shows the input-empty warning; otherwise a warning appears only when
		// the filtered list has no rows.
		if (searchEdit.getText().toString().equals("")) {			
	    	msgBox = new CustomDialog(CustomDialog.MSG_WARN,"", gApp.getTxt(R.string.str_inputnull), CustomDialog.IDOK,AddKongCityActivity.this.getParent().getParent());
	    	msgBox.show();

		} else {
			msgBox = new CustomDialog(CustomDialog.MSG_WARN,"", gApp.getTxt(R.string.str_norecode), CustomDialog.IDOK,AddKongCityActivity.this.getParent().getParent());
	  	    if (cityList.size()<=0) msgBox.show(); 
		}
	}	
	/***Clear btn click function
	 * * 清除按钮事件函数  
	 * @param View v
	 */
	public void onClearBtnClick(View v) {
		// Setting empty text fires onTextChanged, which filters with "" and so restores every row.
		searchEdit.setText("");		
	}		
	/*** Back func
	 * * 返回按钮事件函数
	 * @param View v
	 */
	public void onBtnBackClick(View v) {
		gApp.onHideSoftInput(v);
		BaseGroupActivity parentActivity;
		parentActivity = (BaseGroupActivity) this.getParent();
		parentActivity.back();			
	}	
	/*** Share btn func 	* 分享按钮事件函数
	 * @param View v
	 */
	public void onShareClick(View v){
		 // The screenshot is stored on gApp before the share form is opened with isScreenShot set.
		 gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		 Bundle bd = new Bundle();
		 bd.putBoolean("isScreenShot",true);
		 gApp.onShowForm(SetupShareActivity.class,"SetupShareActivity",bd,(BaseGroupActivity) this.getParent());
	}
	public class CustomListAdapter extends BaseAdapter {
		Activity activity;
		public CustomListAdapter(Activity a) {activity = a;}
		/*** Get list item count 	* 获取品牌列表项数量
		 * 
		 */
		public int getCount() {
			return cityList.size();
		}
		/*** Get list item value 	* 获取品牌列表项值		 * 
		 */
		public Object getItem(int position) {
			return cityList.get(position);
		}
		/*** Get list item id
		 */
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		/*** Get list item view 
		 * 设置列表项的字母索引、间隔线及品牌名值
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			 // Focus is cleared each time a row view is built.
			 View currentFocus = getCurrentFocus();
			 if (currentFocus != null) currentFocus.clearFocus();   /**清除焦点**/
			 // A fresh row is inflated on every call; convertView is not reused.
			 View vi = getLayoutInflater().inflate(R.layout.widget_list_item, parent,false); // new convertView
			 LinearLayout chgroup = (LinearLayout) vi.findViewById(R.id.list_item_group_frame);
			 TextView chtip = (TextView) vi.findViewById(R.id.list_item_group_txt);
		     TextView title = (TextView) vi.findViewById(R.id.list_item_txt);
		     BrandEntity hl = (BrandEntity) getItem(position);
		     String pLetter,sLetter;
		     if (gApp.isShowCNDB()){
			     title.setText(hl.getCName());
			     // A row shows a letter header when its first letter differs from the previous
			     // row's. Row 0 always does, because pLetter is "". For example, a previous row
			     // starting with B and a current row starting with C shows the header "C".
			     sLetter = gApp.onGetFirstLetter(hl.getName().substring(0,1));
			     if ((position-1)<0) pLetter="";
			     else
			      pLetter = gApp.onGetFirstLetter(((BrandEntity)getItem(position-1)).getName());
		     }else{
		    	 title.setText(hl.getEName());
		    	 sLetter = gApp.onGetFirstLetter(hl.getEName().substring(0,1));
		    	 if ((position-1)<0) pLetter="";
				  else
				   pLetter = gApp.onGetFirstLetter(((BrandEntity)getItem(position-1)).getEName());
		     }

		     if (!pLetter.equals(sLetter)) {
		    	 chgroup.setVisibility(View.VISIBLE);
		    	 chtip.setText(sLetter);
		     } else
		    	 chgroup.setVisibility(View.GONE);				
 					return vi;
		}
	}	
	/**入库项目数据库操作  
	  * Load s DB row data and save to list array
	 * * 从数据库装载城市列表数据,并保存至数组对象中
	 * @param int prvId 省份ID
	 * @param List<BrandEntity> cityArr 城市列表对象
	 * @return int 列表长度
	 */
	private int onLoadCity(int prvId,List<BrandEntity> cityArr) {
	    try{
		    SQLiteDatabase db = gApp.openSysDB();		
		    // Joins manufacturer with devices_mf for the given province id, ordered by mf_ename.
		    // The list is then re-sorted by the display key below.
		    Cursor rs = db.rawQuery("select d.d_mf_id,m.* from manufacturer m left join devices_mf d on m.mf_id=d.mf_id where d.prv_id=? and m.mf_id=d.mf_id order by m.mf_ename", new String[]{String.valueOf(prvId)});
		    while (rs.moveToNext()) {			
		    	BrandEntity hl = new BrandEntity();
		    	hl.setId(rs.getInt(rs.getColumnIndex("mf_id"))); //城市ID
		    	hl.setDmfIndex(rs.getInt(rs.getColumnIndex("d_mf_id")));  /**品牌索引**/
				hl.setIsArea(rs.getInt(rs.getColumnIndex("mf_area"))); 
				hl.setName(rs.getString(rs.getColumnIndex("mf_name")));   //中文常规名称
		    	hl.setCName(rs.getString(rs.getColumnIndex("mf_cname")));   //中文主名称
		    	hl.setEName(rs.getString(rs.getColumnIndex("mf_ename")));   //英文主名称		
		    	hl.setDesc(rs.getString(rs.getColumnIndex("mf_memo")));
		    	cityArr.add(hl);			
		     }
		    rs.close();
		    db.close();        
	    	//排序			
			if (cityArr.size()>0) //升序
				Collections.sort(cityArr, new Comparator<BrandEntity>(){
					 public int compare(BrandEntity i1, BrandEntity i2){
						 return (gApp.isShowCNDB())?i1.getName().compareTo(i2.getName()):i1.getEName().compareTo(i2.getEName());
					}});
	     } catch (Exception e){
	    	 e.printStackTrace();
	     }
        return cityArr.size();   /**返回数组长度**/
	}
	
	private int onLoadCityFromServ(int prvId,List<BrandEntity> cityArr) {
		// When the id is "N/A" or there is no network, the current size, normally 0, is returned,
		// so the handler shows the generic data-error text.
		if (gApp.getKongId().equals("N/A")||!gApp.checkNetWorkOpen()) return cityArr.size();
		/**打包数据**/
		PackBase pack = new P1008CityPack(gApp.getKongId());
		((P1008CityPack)pack).setPrvId(prvId);
		/**初始化解包对象**/
	    UnPackBase unpack = new P1008CityUnPack();
	    HttpProcesser httpProcesser = new HttpProcesser(GlobalDefine.DATAURL, "msg");
		/*处理数据*/
	    if (httpProcesser.processer(pack,unpack)){
	    	// A non-zero reply code means the server found no records; -1 keeps that message.
	    	if (unpack.getCode()!=0){
	    	    netErrorMsg = gApp.getTxt(R.string.str_norecode);
	    	    return -1;
	    	}else{
	    		try{
                    cityArr.addAll(((P1008CityUnPack)unpack).getCityList());
	 			   //排序			
	 				if (cityArr.size()>0) //升序
	 					Collections.sort(cityArr, new Comparator<BrandEntity>(){
	 						 public int compare(BrandEntity i1, BrandEntity i2){
	 							 return (gApp.isShowCNDB())?i1.getName().compareTo(i2.getName()):i1.getEName().compareTo(i2.getEName());
	 					}});
	    		}catch(Exception e){e.printStackTrace();
	    		                    // A failure while copying or sorting the reply is reported
	    		                    // with the generic error text.
	    		                    netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
	    	                    	return -1;	    			
	    		}
	    	}
	     }else{
	    	 netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
	    	 return -1;
	     }
		// An empty server list returns 0, which the handler reports as the generic data error.
		return cityArr.size();
	}		
}

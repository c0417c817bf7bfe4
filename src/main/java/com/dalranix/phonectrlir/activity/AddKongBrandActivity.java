/*
 * Shows the first step of adding a remote: a searchable list of either brands for a device type or
 * provinces (when the "devIsArea" extra is 1), hosted inside a BaseGroupActivity. onCreate reads
 * the extras, builds the views and creates the Handler before a background thread loads the full
 * list from the local database or the server. The thread appends an "other" entry, then posts
 * UPDATE_OVER or NET_RESULT_ERR to the Handler, which attaches the adapter or shows an error
 * dialog. Typing in the search box rebuilds the shown list from the full list. The letter bar
 * jumps to the first matching row, and tapping a row opens the city or model step.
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
import com.dalranix.phonectrlir.entity.ProvinceEntity;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.http.HttpProcesser;
import com.dalranix.phonectrlir.http.P1006BrandPack;
import com.dalranix.phonectrlir.http.P1006BrandUnPack;
import com.dalranix.phonectrlir.http.P1007ProvincePack;
import com.dalranix.phonectrlir.http.P1007ProvinceUnPack;
import com.dalranix.phonectrlir.http.PackBase;
import com.dalranix.phonectrlir.http.UnPackBase;
import com.dalranix.phonectrlir.listener.ProgressCancelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddKongBrandActivity extends Activity  {
	/**
	 * Message codes sent by the loading thread to the Handler built in onUpdateView.
	 */
	private static final int UPDATE_OVER=0;
	private static final int NET_RESULT_ERR=-1;
	
	private GlobalValue gApp=GlobalValue.getInstance();
	private Handler handler;
	private CustomListAdapter adapterList;
	private CustomProgressBox waitBox;
	private EditText searchEdit=null;
	private ListView listviewBrand;
	/**
	 * Filled from the launching Intent in onGetParam; devIsArea 1 selects the province flow, any
	 * other value the brand flow.
	 */
	private int devId=-1;
	private String devName=null;
	private int devIsArea=0;
	/**
	 * brandList and prvList are what the adapter shows; branddataList and prvdataList hold
	 * everything loaded. Filtering replaces only the shown lists, so the full lists stay intact
	 * for the next search.
	 */
	private List<BrandEntity> brandList=new ArrayList<BrandEntity>();
	private List<BrandEntity> branddataList=new ArrayList<BrandEntity>();
	private List<ProvinceEntity> prvList=new ArrayList<ProvinceEntity>();
	private List<ProvinceEntity> prvdataList=new ArrayList<ProvinceEntity>();
	private CustomDialog msgBox=null;
	/**
	 * Written by the loaders or the loading thread and read by the Handler when it shows
	 * NET_RESULT_ERR.
	 */
	private String netErrorMsg="";
	private TextView overlay;  
	private OverlayThread overlayThread = new OverlayThread();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onGetParam must run before the view setup because the hint, title and step text depend
		// on devIsArea. onUpdateView must create the Handler before onPrepareData starts the
		// thread that posts to it.
		setContentView(R.layout.form_addkong_brand);
		onGetParam();
		onPrepareView();
		onPrepareLetterView();
		onPrepareTitleView();
		onUpdateView();
		onPrepareData();
	}
	
	private void onPrepareView(){
		// Dialogs and the wait box take the grandparent activity as their context because this
		// activity is nested two levels inside group activities.
		waitBox=new CustomProgressBox(getParent().getParent());
		// Cancelling the wait box leaves this screen through the hosting group's back navigation.
		waitBox.setCancel(new ProgressCancelListener(){
			@Override
			public void onCancel() {
				BaseGroupActivity maingroup=(BaseGroupActivity)getParent();
				maingroup.back();
			}
			
		});
		
		searchEdit=((EditText)findViewById(R.id.brand_search).findViewById(R.id.search_edit));
		listviewBrand=((ListView)findViewById(R.id.brand_list));	
		if(devIsArea==1){
			searchEdit.setHint(getResources().getString(R.string.str_search_province));
		}else{
			searchEdit.setHint(getResources().getString(R.string.str_search_brand));
		}
		adapterList= new CustomListAdapter(this);
		

		listviewBrand.setOnItemClickListener(brandItemOnClickListener);
        listviewBrand.setTextFilterEnabled(true);
        // Each keystroke refilters the list through onUpdateList.
        searchEdit.addTextChangedListener(onEditWatcher);

        
	}
	
	private void onPrepareLetterView(){
		CustomLetterView letterView=(CustomLetterView)this.findViewById(R.id.brand_letter_view);
		overlay = (TextView) this.findViewById(R.id.brand_letter_tv);
		final Handler letterHdle=new Handler();
		letterView.setOnTouchingLetterChangedListener(new CustomLetterView.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// alphaIndexer returns -1 when no row starts with the touched letter, and then the
				// list keeps its position.
				int position = alphaIndexer(s);
				if (position >= 0) {
					listviewBrand.setSelection(position);
				}
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending runnable before posting restarts the 500 ms timer, so the
				// overlay stays visible while the finger keeps moving and hides half a second
				// after the last change.
				letterHdle.removeCallbacks(overlayThread);
				letterHdle.postDelayed(overlayThread, 500);
			}
		});
		
	}

	// Hides the letter overlay shown while touching the letter bar
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Linear scan of the currently shown list for the first row whose first letter equals s. It
	 * keys on getName in Chinese display mode and on getEName otherwise, the same keys the loaders
	 * sort by and the adapter groups by, so the first hit is the top of that letter's group.
	 */
	private int alphaIndexer(String s) {
		int index = -1; 
		if(devIsArea==1){
			for (int i = 0; i < prvList.size(); i++) {
				String name="";
				if(gApp.isShowCNDB()){
					name=prvList.get(i).getName();					
				}else{
					name=prvList.get(i).getEName();	
				}
				String fLetter=gApp.onGetFirstLetter(name);
				if (fLetter.equals(s)) {
					index = i; 
					break; 
				} 
			}
		}else{
			for (int i = 0; i < brandList.size(); i++) {
				String name="";
				if(gApp.isShowCNDB()){
					name=brandList.get(i).getName();					
				}else{
					name=brandList.get(i).getEName();	
				}
				String fLetter=gApp.onGetFirstLetter(name);
				if (fLetter.equals(s)) {
					index = i; 
					break; 
				} 
			}
		}
		return index;
	}
	
	private void onPrepareTitleView(){
		// Outside Chinese display mode the share button and its divider are hidden.
		if(!gApp.isShowCNDB()){
			ViewGroup vg0=(ViewGroup)findViewById(R.id.widget_top_ly);
			View vg1=vg0.findViewById(R.id.nav_title_share_split);
			Button vg2=(Button)vg0.findViewById(R.id.nav_title_sharebtn);
			vg1.setVisibility(View.GONE);
			vg2.setVisibility(View.GONE);			
		}
		ViewGroup vg0=(ViewGroup)findViewById(R.id.widget_top_ly);
		TextView tv1=(TextView)vg0.findViewById(R.id.nav_title_tv);
		TextView tv2=(TextView)vg0.findViewById(R.id.nav_title_step);
		if (devIsArea==1){
			tv1.setText(gApp.getTxt(R.string.str_choicearea));
			// Step counter: the province flow has four steps and the brand flow three.
			tv2.setText("1/4");		
		}else{
			tv1.setText(gApp.getTxt(R.string.str_choice)+" "+devName+" "+gApp.getText(R.string.str_brand)); 
			tv2.setText("1/3");
		}
	}
	
	private void onPrepareData(){
		waitBox.show();
		Thread loadThread=new Thread(){
			public void run(){
				// A short pause before loading.
				SystemClock.sleep(300);
				int result=-1;
				Message msg=new Message();
				
				if(devIsArea==1){
					// Local mode reads the bundled SQLite database; otherwise the server is
					// queried.
					if(gApp.isLocalData()){
						result=onLoadProvince(prvdataList);
					}else{
						result=onLoadProvinceFromServ(prvdataList);
					}
					
					// A fixed "other region" entry with id -1 is always appended after loading,
					// even when loading failed, so it sits after the sorted rows.
					ProvinceEntity prv=new ProvinceEntity();
					prv.setPrvId(-1);
					prv.setName("其他地区");
					prv.setCName("其他地区");
					prv.setEName("OTHER");
					prv.setDesc("其他地区");
					prvdataList.add(prv);
					
					// The shown list becomes the same object as the full list until the first
					// search replaces it with a filtered copy.
					prvList=prvdataList;
					
				}else{				
					if(gApp.isLocalData()){
						result=onLoadBrand(devId,branddataList);
					}else{
						result=onLoadBrandFromServ(devId,branddataList);
					}
					
					BrandEntity brand=new BrandEntity();
					brand.setId(-1);
					brand.setDmfIndex(-1);
					brand.setName("其他品牌");
					brand.setCName("其他品牌");
					brand.setEName("OTHER");
					brand.setDesc("其他品牌");
					brand.setIsArea(0);
					branddataList.add(brand);
					
					brandList=branddataList;
					
				}
				// result is the loaded count taken before the "other" entry was added. For
				// example, a server answer with 12 brands gives 12 and UPDATE_OVER, while 0 rows
				// gives NET_RESULT_ERR with the generic data error text. A -1 keeps the message
				// the loader already set.
				if(result>0){
					msg.what=UPDATE_OVER;					
				}else{
					msg.what=NET_RESULT_ERR;	
					if(result==0){
						netErrorMsg=gApp.getTxt(R.string.str_getdataerror);	
					}
				}
				handler.sendMessage(msg);				
			}
		};
		loadThread.start();
	}


	private void onUpdateView(){		
		handler=new Handler(){
			public void handleMessage(Message msg){
				// Runs on the main thread: the wait box is closed first, whatever the outcome.
				if(waitBox.isShow()){		    		
		    		waitBox.dismiss();
		    	}
				switch(msg.what){ 
					case NET_RESULT_ERR:{
						// The error dialog's OK button goes back as if the title back button had
						// been pressed, so the user cannot stay on an empty list.
						msgBox=new CustomDialog(CustomDialog.MSG_WARN,
								"", netErrorMsg,														
								CustomDialog.IDOK, getParent().getParent());
						msgBox.setOkListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Button btn0=((Button)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_backbtn));
								onBtnBackClick(btn0);
								msgBox.dismiss();
							}
						});
						msgBox.show();
					}break;
					case UPDATE_OVER:{
						// The adapter is attached only after a successful load.
						listviewBrand.setAdapter(adapterList);  
					}
					break;
				}				
			}
		 };				
	}
	

	public class CustomListAdapter extends BaseAdapter{ 
		Activity activity;
		
		public CustomListAdapter(Activity a){			
			activity = a;
		}			
		
		
		@Override
		public int getCount() {	
			// Count and items come from the shown (filtered) list of whichever mode is active, so
			// notifyDataSetChanged after a filter change is enough to refresh the view.
			return (devIsArea==1)?prvList.size():brandList.size();     
		
		}

		@Override
		public Object getItem(int pos) {
			return (devIsArea==1)?prvList.get(pos):brandList.get(pos) ;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Whichever view has focus loses it each time a row is built.
			View currView = getCurrentFocus();
			if(currView !=null){
				currView.clearFocus();
			}
			// A new row is inflated on every call and convertView is not reused.
			convertView= getLayoutInflater().inflate(R.layout.widget_list_item, parent, false);
			LinearLayout linearlayout=(LinearLayout) convertView.findViewById(R.id.list_item_group_frame);
			TextView txtBrandGroup = (TextView)convertView.findViewById(R.id.list_item_group_txt);
			TextView txtBrandName = (TextView)convertView.findViewById(R.id.list_item_txt);
			TextView txtBrandEName = (TextView)convertView.findViewById(R.id.list_item_subtxt);
			
			String curNameLetter="";
			String lastNameLetter="";
			if(devIsArea==1){
				txtBrandEName.setVisibility(View.GONE);
				ProvinceEntity prv=(ProvinceEntity)getItem(position);
				if(gApp.isShowCNDB()){
					txtBrandName.setText(prv.getCName());	
					curNameLetter=gApp.onGetFirstLetter(prv.getName());
					// Position 0 compares against an empty string, so the first row always shows a
					// letter header unless its own letter is empty.
					if((position-1)<0){
						lastNameLetter="";
					}else{
						ProvinceEntity lastPrv=(ProvinceEntity)getItem(position-1);
						lastNameLetter=gApp.onGetFirstLetter(lastPrv.getName());
					}
				}else{
					txtBrandName.setText(prv.getEName());
					curNameLetter=gApp.onGetFirstLetter(prv.getEName());	
					if((position-1)<0){
						lastNameLetter="";
					}else{
						ProvinceEntity lastPrv=(ProvinceEntity)getItem(position-1);
						lastNameLetter=gApp.onGetFirstLetter(lastPrv.getEName());
					}
				}
			}else{
				BrandEntity brand=(BrandEntity)getItem(position);
				if(gApp.isShowCNDB()){
					txtBrandName.setText(brand.getCName());
					txtBrandEName.setVisibility(View.VISIBLE);
					txtBrandEName.setText(brand.getEName());
					// In Chinese mode the row shows the Chinese name with the English name below,
					// but the header letter is taken from getName.
					curNameLetter=gApp.onGetFirstLetter(brand.getName());	
					if((position-1)<0){
						lastNameLetter="";
					}else{
						BrandEntity lastBrand=(BrandEntity)getItem(position-1);
						lastNameLetter=gApp.onGetFirstLetter(lastBrand.getName());
					}
				}else{
					txtBrandName.setText(brand.getEName());
					txtBrandEName.setVisibility(View.GONE);
					txtBrandEName.setText(brand.getEName());
					curNameLetter=gApp.onGetFirstLetter(brand.getEName());	
					if((position-1)<0){
						lastNameLetter="";
					}else{
						BrandEntity lastBrand=(BrandEntity)getItem(position-1);
						lastNameLetter=gApp.onGetFirstLetter(lastBrand.getEName());
					}					
				}
			}
			// The header is shown only where the first letter changes from the previous row. For
			// example, rows "Acer", "Aux", "Bosch" show "A" on row 0, no header on row 1 and "B"
			// on row 2. This relies on the list being sorted by the same name field.
			if(!lastNameLetter.equals(curNameLetter)){
				linearlayout.setVisibility(android.view.View.VISIBLE);
				txtBrandGroup.setText(curNameLetter);
			}else{
				linearlayout.setVisibility(android.view.View.GONE);
			}
			return convertView;
		}
	}

	private TextWatcher onEditWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onUpdateList(s.toString());
		}
	};



	
	/**
	 * Ignores taps in server mode while the network is off, because the next step needs the
	 * network. Otherwise it passes the chosen entry's ids and display name to the next form in the
	 * same group.
	 */
	private AdapterView.OnItemClickListener brandItemOnClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int pos, long id) {
			if(!gApp.isLocalData()&&!gApp.checkNetWorkOpen()){                            
		        msgBox=new CustomDialog(CustomDialog.MSG_WARN, "", 
		        		gApp.getTxt(R.string.str_nonetwork), 
		        		CustomDialog.IDOK, 
		        		getParent().getParent());
                msgBox.show(); 
                return;
            }
			if(devIsArea==1){
				// The "other" entry passes prvId -1 to the city step.
				ProvinceEntity prv=(ProvinceEntity)parent.getItemAtPosition(pos);
				Bundle bPrv=new Bundle();
				bPrv.putInt("devId",devId);
				bPrv.putInt("prvId",prv.getPrvId());
				String prvText="";
				if(gApp.isShowCNDB()){
					prvText=prv.getCName();
				}else{
					prvText=prv.getEName();
				}
				bPrv.putString("prvName",prvText);
				bPrv.putString("devName", devName);
				bPrv.putInt("devIsArea", devIsArea);
				gApp.onShowForm(AddKongCityActivity.class, "AddKongCityActivity",
						bPrv,(BaseGroupActivity)getParent());
			}else{
				BrandEntity brand=(BrandEntity)parent.getItemAtPosition(pos);
				Bundle bBrand=new Bundle();
				bBrand.putInt("devId",devId);
				bBrand.putString("devName", devName);
				// The brand step passes the device-manufacturer link id as d_mf_id and a fixed
				// prvId of 0. The "other" entry passes -1.
				bBrand.putInt("d_mf_id",brand.getDmfIndex());
				bBrand.putInt("prvId",0);
				String brandText="";
				if(gApp.isShowCNDB()){
					brandText=brand.getCName();
				}else{
					brandText=brand.getEName();
				}
				bBrand.putString("brandName",brandText);
				bBrand.putInt("devIsArea", devIsArea);
				gApp.onShowForm(AddKongModelActivity.class, "AddKongModelActivity",
						bBrand,(BaseGroupActivity)getParent());
			}
		}
	}; 
	
	
	/**
	 * Replaces the shown list for the active mode with a filtered copy of the full list, then
	 * redraws.
	 */
	public void onUpdateList(String sfilter){
		if(devIsArea==1){
			prvList=onSearchPrvByFilter(sfilter);				
		}else{
			brandList=onSearchBrandByFilter(sfilter);	
		}
		adapterList.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the full list's order. A province matches if its English name contains the filter as
	 * typed or in upper case, or its Chinese name contains it. For example, "be" matches "BEIJING"
	 * through the upper-case check. A null or empty filter keeps every entry.
	 */
	private List<ProvinceEntity> onSearchPrvByFilter(String filter) {		
		List<ProvinceEntity> retList=new ArrayList<ProvinceEntity>();
		ProvinceEntity prv;
		for(int i=0;i<prvdataList.size();i++){
			prv=prvdataList.get(i);
			String prvCName=prv.getCName();
			String prvEName=prv.getEName();
			if (filter == null){			
				retList.add(prv);
			}  			
			else{  				
		        if (prvEName.contains(filter) || prvEName.contains(filter.toUpperCase()) || prvCName.contains(filter)) {
		    		retList.add(prv);   
				}  			
			} 
		}		
        return retList;
	}

	/**
	 * Same matching rules as onSearchPrvByFilter, applied to brands. getName is not checked.
	 */
	private List<BrandEntity> onSearchBrandByFilter(String filter) {		
		List<BrandEntity> retList=new ArrayList<BrandEntity>();
		BrandEntity brand;
		for(int i=0;i<branddataList.size();i++){
			brand=branddataList.get(i);
			String brandCName=brand.getCName();
			String brandEName=brand.getEName();
			if (filter == null){			
				retList.add(brand);
			}  			
			else{  				
		        if (brandEName.contains(filter) || brandEName.contains(filter.toUpperCase()) || brandCName.contains(filter)) {
		    		retList.add(brand);   
				}  			
			} 
		}		
        return retList;
	}
	
	public void onClearBtnClick(View v){	
		// Setting the text to empty fires the watcher, which restores the full list.
		searchEdit.setText("");
	}
	
	/**
	 * The list is already filtered live, so this only reports: a warning when the box is empty,
	 * and a "no record" dialog only when the current filter left no rows.
	 */
	public void onSearchBtnClick(View v){
		String filter=searchEdit.getText().toString();
		if(filter.equals("")){
			msgBox=new CustomDialog(CustomDialog.MSG_WARN, 
					"", 
					gApp.getTxt(R.string.str_inputnull),
					CustomDialog.IDOK, getParent().getParent());
			msgBox.show();
		}else{
			msgBox=new CustomDialog(CustomDialog.MSG_WARN, 
					"", 
					gApp.getTxt(R.string.str_norecode),
					CustomDialog.IDOK, getParent().getParent());
			if(devIsArea==1){
				if(prvList.size()<=0){
					msgBox.show();
				}
			}else{
				if(brandList.size()<=0){
					msgBox.show();
				}
			}
		}
	}


	public void onGetParam(){
		Intent intent=getIntent();
		Bundle bl=intent.getExtras();
		// Bundle.getInt yields 0 for a missing key, so a missing devIsArea means the brand flow.
		devId=bl.getInt("devId");
		devName=bl.getString("devName");
		devIsArea=bl.getInt("devIsArea");
	}

	private int onLoadBrand(int d_id,List<BrandEntity> lst){
		SQLiteDatabase db=null;
	    Cursor cur=null;	    
	    try{
	    	db=gApp.openSysDB();	    	
	    	// Brands linked to device type d_id through devices_mf. Each row also carries that
	    	// link's d_mf_id, which the next step receives.
	    	cur=db.rawQuery("select d.d_mf_id,m.* from manufacturer m left join devices_mf d on m.mf_id=d.mf_id where d.d_id=? and m.mf_id=d.mf_id order by m.mf_ename",
	    					new String[]{String.valueOf(d_id)});
	    	while(cur.moveToNext()){
	    		BrandEntity brandItem=new BrandEntity();
	    		brandItem.setId(cur.getInt(cur.getColumnIndex("mf_id")));
	    		brandItem.setDmfIndex(cur.getInt(cur.getColumnIndex("d_mf_id")));
	    		brandItem.setIsArea(cur.getInt(cur.getColumnIndex("mf_area")));
	    		brandItem.setName(cur.getString(cur.getColumnIndex("mf_name")));
	    		brandItem.setEName(cur.getString(cur.getColumnIndex("mf_ename")));
	    		brandItem.setCName(cur.getString(cur.getColumnIndex("mf_cname")));
	    		brandItem.setDesc(cur.getString(cur.getColumnIndex("mf_memo")));
	    		lst.add(brandItem);	    		
	    	}
	    	cur.close();
	    	db.close();
	    	// The Java sort by getName in Chinese mode, or getEName otherwise, replaces the SQL
	    	// order so that letter grouping and alphaIndexer use the same key.
	    	if(lst.size()>0){
	    		Collections.sort(lst,new Comparator<BrandEntity>(){
	    			public int compare(BrandEntity item1, BrandEntity item2) {
	    				 return (gApp.isShowCNDB())?item1.getName().compareTo(item2.getName())
	    						:item1.getEName().compareTo(item2.getEName());
	    		        }            
	    		});
	    	}
	    }catch (Exception e) {
			e.printStackTrace();
		}
	    return lst.size();
	}
	
	private int onLoadBrandFromServ(int d_id,List<BrandEntity> lst){
		// Without a remote id ("N/A") or without network, no request is made and the current size
		// is returned. For the fresh list this is 0, so the caller reports the generic data error.
		if(gApp.getKongId().equals("N/A")||!gApp.checkNetWorkOpen()){
			return lst.size();
		}
		
		PackBase pb=new P1006BrandPack(gApp.getKongId());
		((P1006BrandPack)pb).setDevId(d_id);				
		UnPackBase unpack=new P1006BrandUnPack();
		HttpProcesser hp=new HttpProcesser(GlobalDefine.DATAURL,"msg");
		// A transport failure and a non-zero server code both return -1 with different messages,
		// so the caller skips its own generic message.
		if(!hp.processer(pb, unpack)){
			netErrorMsg=gApp.getTxt(R.string.str_getdataerror);
			return -1;
		}else{
			if(unpack.getCode()!=0){
				netErrorMsg=gApp.getTxt(R.string.str_norecode);
				return -1;
			}else{
				try{
					// Parsing or sorting errors also return -1 with the generic data error.
					lst.addAll(((P1006BrandUnPack)unpack).getBrandList());
					Collections.sort(lst,new Comparator<BrandEntity>(){
		    			public int compare(BrandEntity item1, BrandEntity item2) {
		    				 return (gApp.isShowCNDB())?item1.getName().compareTo(item2.getName())
		    						:item1.getEName().compareTo(item2.getEName());
		    		    }            
		    		});
				}catch(Exception e){					
					e.printStackTrace();
					netErrorMsg=gApp.getTxt(R.string.str_getdataerror);
					return -1;
				}
			}
		}		
	    return lst.size();
	}
	private int onLoadProvince(List<ProvinceEntity> lst){
		SQLiteDatabase db=null;
	    Cursor cur=null;
	    
	    try{
	    	db=gApp.openSysDB();	    	
	    	// Only rows with positive prv_id are loaded; the caller adds the -1 "other" entry
	    	// itself. The SQL order is then replaced by the same name sort as for brands.
	    	cur=db.rawQuery("select * from province where prv_id>0 order by prv_id",
	    					null);
	    	while(cur.moveToNext()){
	    		ProvinceEntity prvItem=new ProvinceEntity();
	    		prvItem.setPrvId(cur.getInt(cur.getColumnIndex("prv_id")));
	    		prvItem.setName(cur.getString(cur.getColumnIndex("prv_name")));
	    		prvItem.setEName(cur.getString(cur.getColumnIndex("prv_ename")));
	    		prvItem.setCName(cur.getString(cur.getColumnIndex("prv_cname")));
	    		prvItem.setDesc(cur.getString(cur.getColumnIndex("prv_memo")));
	    		lst.add(prvItem);	    		
	    	}
	    	cur.close();
	    	db.close();
	    	if(lst.size()>0){
	    		Collections.sort(lst,new Comparator<ProvinceEntity>(){
	    			public int compare(ProvinceEntity item1, ProvinceEntity item2) {
	    				 return (gApp.isShowCNDB())?item1.getName().compareTo(item2.getName())
	    						:item1.getEName().compareTo(item2.getEName());
	    		        }            
	    		});
	    	}
	    }catch (Exception e) {
			e.printStackTrace();
		}
	    return lst.size();
	}
	
	/**
	 * Same flow as onLoadBrandFromServ, without a device filter.
	 */
	private int onLoadProvinceFromServ(List<ProvinceEntity> lst){
		if(gApp.getKongId().equals("N/A")||!gApp.checkNetWorkOpen()){
			return lst.size();
		}
		
		PackBase pb=new P1007ProvincePack(gApp.getKongId());				
		UnPackBase unpack=new P1007ProvinceUnPack();
		HttpProcesser hp=new HttpProcesser(GlobalDefine.DATAURL,"msg");
		if(!hp.processer(pb, unpack)){
			netErrorMsg=gApp.getTxt(R.string.str_getdataerror);
			return -1;
		}else{
			if(unpack.getCode()!=0){
				netErrorMsg=gApp.getTxt(R.string.str_norecode);
				return -1;
			}else{
				try{
					lst.addAll(((P1007ProvinceUnPack)unpack).getProvinceList());
					Collections.sort(lst,new Comparator<ProvinceEntity>(){
		    			public int compare(ProvinceEntity item1, ProvinceEntity item2) {
		    				 return (gApp.isShowCNDB())?item1.getName().compareTo(item2.getName())
		    						:item1.getEName().compareTo(item2.getEName());
		    		        }            
		    		});
				}catch(Exception e){
					e.printStackTrace();
					netErrorMsg=gApp.getTxt(R.string.str_getdataerror);
					return -1;
				}
			}
		}		
	    return lst.size();
	}
	
	public void onBtnBackClick(View v){
		// The soft keyboard is hidden before the group navigates back.
		gApp.onHideSoftInput(v);			
		BaseGroupActivity maingroup=(BaseGroupActivity)getParent();
		maingroup.back();	        
	}
	
	public void onShareClick(View v){
		// The screenshot is stored in the shared GlobalValue for the share form, which is told
		// through the isScreenShot flag to use it.
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
        Bundle shareData=new Bundle();
    	shareData.putBoolean("isScreenShot", true);      			
        gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", 
        		shareData,(BaseGroupActivity)getParent());
	}
}

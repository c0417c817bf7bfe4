/*
 * Lists the saved remotes and lets the user pick several and delete them from the user database.
 * onCreate must run its steps in order: views first, so waitBox exists, then the handler,
 * registered in GlobalValue, and only then the load thread, which posts to that handler. Loading
 * and deleting run on worker threads. They report back through editKongHdle, which changes
 * deleteList and the widgets on the UI thread. deleteList, each entry's isSelected flag and
 * selectCount are shared by the row click, select-all and delete paths, and each path keeps
 * selectCount equal to the number of selected entries.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.entity.FavourModelEntity;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditKongActivity extends Activity {
	/**
	 * Sent when the delete thread finishes; MSG_REFRESH_EDITKONG means loading has finished.
	 */
	private static final int DELETE_OKAY = 1; 
	private GlobalValue gApp = GlobalValue.getInstance();
	private Handler	editKongHdle;
	private CustomProgressBox waitBox = null;
	private CustomDialog msgBox = null;
	private TextView titleTextView = null;
	private Button delBtn = null;
	private CheckBox selectAllBtn = null;
	private CustomListAdapter adapterList = null;
	private List<deleteKongEntity> deleteList = new ArrayList<deleteKongEntity>();
	private ListView favourListView = null;
	private int selectCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_deletekong);
		this.onPrepareView();
		this.onUpdateView();
		this.onPrepareData();
	}
	
	private void onPrepareView() {
		if (gApp.isShowCNDB() == false) {
			View shareLine = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
			Button shareBtn = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
			shareLine.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
		}
		
		// The progress box is built on the grandparent activity, so this page must be hosted two
		// levels deep.
		waitBox = new CustomProgressBox(getParent().getParent());
		
		titleTextView = (TextView)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		titleTextView.setText(gApp.getTxt(R.string.str_delkong));
		
		delBtn = (Button)findViewById(R.id.deletekong_delete);
		// The delete label carries the selection count in parentheses and is rebuilt every time
		// selectCount changes.
		delBtn.setText(gApp.getTxt(R.string.str_delete) + " ( " + selectCount + " ) ");
		selectAllBtn = (CheckBox)findViewById(R.id.deletekong_selectall);
		
		favourListView = (ListView)findViewById(R.id.deletekong_list);
		adapterList = new CustomListAdapter(this);
		
		favourListView.setItemsCanFocus(false);
		favourListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// A row click flips both the row's CheckBox and the entity's isSelected flag. For example,
		// with 3 rows and 2 selected, clicking the third makes selectCount 3, which equals the
		// list size and checks select-all. Unchecking any row clears select-all. Delete stays
		// enabled only while selectCount > 0.
		favourListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
				CustomListAdapter.ViewHolder vHollder = (CustomListAdapter.ViewHolder) view.getTag();
				vHollder.checkBox.toggle();
				deleteKongEntity item = (deleteKongEntity)adapter.getItemAtPosition(pos);
				
				if (item.isSelected == false) {
					selectCount++;
					item.isSelected = true;
					if (selectCount == deleteList.size()) {
						selectAllBtn.setChecked(true);
					}
				} else {
					selectCount--;
					item.isSelected = false;
					selectAllBtn.setChecked(false);
				}
				if (selectCount > 0) {
					delBtn.setEnabled(true);
				} else {
					delBtn.setEnabled(false);
				}
				
				delBtn.setText(gApp.getTxt(R.string.str_delete) + " ( " + selectCount + " ) ");
				// Rows redraw their checkbox from isSelected, so the flag, not the recycled view,
				// is what the list shows.
				adapterList.notifyDataSetChanged();
			}
		});
    }
	
	private void onPrepareData() {
		
		waitBox.show();
		Thread loadThread = new Thread() {
			@Override
            public void run() {
				// deleteList is filled on a worker thread, and the adapter is attached only when
				// MSG_REFRESH_EDITKONG arrives, so the list is not shown before it is filled.
				onLoadFavour(deleteList);
				
				Message message = new Message();
				message.what = GlobalDefine.MSG_REFRESH_EDITKONG;
	      	    gApp.getEditKongHdle().sendMessage(message);
			}
        };
        loadThread.start();
	}
	
	private void onUpdateView() {
		// 创建更新UI的Handle，用于更新UI的界面显示
		editKongHdle = new Handler() {
            @Override
			public void handleMessage(Message msg) {
            	// The wait box is closed on any message, whether a load or a delete finished.
            	if (waitBox.isShow()) { // 关闭读取请稍等界面
            		waitBox.dismiss(); 
            	}
            	
            	switch (msg.what) {
            	case DELETE_OKAY:
            		// the deleted rows leave the list here, on the thread that lays it out
            		for (Iterator<deleteKongEntity> item = deleteList.iterator(); item.hasNext();) {
            			if (item.next().isSelected == true) {
            				item.remove();
            			}
            		}
            		// If every row was deleted, the page leaves through onBtnBackClick and the
            		// prompt still reports the deleted count, for example "3" followed by
            		// str_delkongdesc.
            		if (deleteList.size() <= 0) {
            			adapterList.notifyDataSetChanged();
            			onBtnBackClick(null);
            			gApp.onShowPrompt(EditKongActivity.this, String.valueOf(selectCount) + gApp.getTxt(R.string.str_delkongdesc));
            			break;
            		}
            		adapterList.notifyDataSetChanged();
            		selectAllBtn.setChecked(false);
            		// The prompt must be built before selectCount is reset on the next line, or it
            		// would always report 0.
            		gApp.onShowPrompt(EditKongActivity.this, String.valueOf(selectCount) + gApp.getTxt(R.string.str_delkongdesc));
            		selectCount = 0;
            		delBtn.setText(gApp.getTxt(R.string.str_delete) + " ( " + selectCount + " ) ");
            		delBtn.setEnabled(false);
            		break;
            		
            	case 4: // 列表读取完成
            		favourListView.setAdapter(adapterList);
            		break;
            		
            	default:
            		break;
            	}
            }
        };
		// Registering the handler in GlobalValue is what lets the load thread reach it, so this
		// must happen before onPrepareData.
		gApp.setEditKongHdle(editKongHdle);
	}
	
	/**
	 * Reads every f_model row in f_index order into one unselected entry per row and returns the
	 * entry count. On an exception it prints the trace and keeps the rows already added.
	 */
	private int onLoadFavour(List<deleteKongEntity> lst) {
		// Clearing first keeps a repeated load from duplicating entries.
		lst.clear();
		
		try{
			SQLiteDatabase userDb = gApp.openUserDB();
			Cursor userCursor = userDb.rawQuery("select * from f_model order by f_index", null);
			
			while (userCursor.moveToNext()) {
				FavourModelEntity favourModel = new FavourModelEntity();
				
				favourModel.setId(userCursor.getInt(userCursor.getColumnIndex("f_id")));
				favourModel.setFavourName(userCursor.getString(userCursor.getColumnIndex("f_name")));
				
				favourModel.setDevId(userCursor.getInt(userCursor.getColumnIndex("d_id")));
				favourModel.setDevName(userCursor.getString(userCursor.getColumnIndex("d_name")));
				
				favourModel.setBrandName(userCursor.getString(userCursor.getColumnIndex("mf_name")));
				
				favourModel.setModelId(userCursor.getInt(userCursor.getColumnIndex("m_id")));
				favourModel.setModelName(userCursor.getString(userCursor.getColumnIndex("m_name")));
				favourModel.setModeCode(userCursor.getInt(userCursor.getColumnIndex("m_code")));
				
				favourModel.setFavourIndex(userCursor.getInt(userCursor.getColumnIndex("f_index")));
				
				deleteKongEntity lstEntity = new deleteKongEntity();
				lstEntity.favour = favourModel;
				lstEntity.isSelected = false;
				lst.add(lstEntity);
			}
			
			userCursor.close();
			userDb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lst.size();
	}
	
	/**
	 * Removes a remote in four statements: the favourite row and its key map are matched by f_id,
	 * while key_pulse and key_map are matched by the model id m_id. SQLException is printed and
	 * the remaining statements are skipped.
	 */
	private void onDeleteItem(int Id, int m_id) {
		SQLiteDatabase userDb;
		
		try {
			userDb = gApp.openUserDB();
			
			userDb.execSQL("delete from f_model where f_id=" + String.valueOf(Id));
			userDb.execSQL("delete from f_keymap where f_id=" + String.valueOf(Id));
			
			userDb.execSQL("delete from key_pulse where m_id=" + String.valueOf(m_id));
			userDb.execSQL("delete from key_map where m_id=" + String.valueOf(m_id));
			
			userDb.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	//=====================================  對 nav bar 操作
	public void onBtnBackClick(View v) {
		// MSG_MANAGE_MYKONG is sent only when a main handler is registered; EditKongTabGroup sends the
		// same message on back.
		Handler hdle = gApp.getMainHdle();
		
		if (hdle != null) {
			Message msg = new Message();
			msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
			hdle.sendMessage(msg);
		}
	}
	
	/**
	 * The screenshot is stored in GlobalValue before SetupShareActivity opens with isScreenShot
	 * true inside the parent group, which must be a BaseGroupActivity.
	 */
	public void onShareClick(View v) {
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		Bundle b = new Bundle();
		b.putBoolean("isScreenShot", true);
		gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", b, (BaseGroupActivity) this.getParent());
	}
	
	//==================================== 对 刪除按键 操作
	public void onSelectAll(View v){
		
		// Taps on the label or the surrounding layout toggle the checkbox by hand, while a tap on
		// the CheckBox itself has already toggled it. Every entry then takes the checkbox state.
		if (v.getId() == R.id.deletekong_selectall_tv || v.getId() == R.id.deletekong_selectall_ly) {
			selectAllBtn.toggle();
		}
		
		for (deleteKongEntity item : deleteList) {
			item.isSelected = selectAllBtn.isChecked();
		}
		adapterList.notifyDataSetChanged();
		
		// An empty list keeps delete disabled and selectCount at 0 even when select-all is
		// checked.
		if (selectAllBtn.isChecked() && deleteList.size() > 0) {
			delBtn.setEnabled(true);
			selectCount = deleteList.size();
		} else {
			delBtn.setEnabled(false);
			selectCount = 0;
		}
		
		delBtn.setText(gApp.getTxt(R.string.str_delete) + " ( " + selectCount + " ) ");
	}
	
	public void onDeleteKongClick(View v) {
		
		// The confirm dialog is shown on the parent activity, and only its OK button starts
		// deleting.
		msgBox = new CustomDialog(CustomDialog.MSG_CUSTOM, gApp.getTxt(R.string.str_confirm), gApp.getTxt(R.string.str_delkongconfirm), CustomDialog.IDOKCANCEL, getParent());
		msgBox.setOkListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				msgBox.dismiss();
				
				waitBox.show();
				// Each selected entry is deleted from the database off the UI thread. After
				// DELETE_OKAY is posted, the widget refresh runs on this same worker thread.
				Thread delListThread = new Thread() {
					@Override
		            public void run() {
						
						// the rows leave deleteList with DELETE_OKAY, on the UI thread
						for (Iterator<deleteKongEntity> item = deleteList.iterator(); item.hasNext();) {
							deleteKongEntity delItem = item.next();
							if (delItem.isSelected == true) {
								onDeleteItem(delItem.favour.getId(), delItem.favour.getModelId());
							}
						}
						
						Message message = new Message();
						message.what = DELETE_OKAY;
			      	    editKongHdle.sendMessage(message);
			      	    
	    	  			// 更新 widget
	    	  			gApp.updataAppWidget();
					}
		        };
		        delListThread.start();
			}
		});
		
		msgBox.show();
	}
	
	/**
	 * Pairs one f_model row with its selection flag, which the click, select-all and delete paths
	 * all read or write.
	 */
	public final class deleteKongEntity {
		FavourModelEntity favour;
		boolean isSelected;
	}
	
	/**
	 * Reads deleteList directly, so any change to that list must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	public class CustomListAdapter extends BaseAdapter {
		Activity activity;
		
		public CustomListAdapter(Activity act) {
			this.activity = act;
		}
		
		@Override
		public int getCount() {
			return deleteList.size();
		}
		
		@Override
		public Object getItem(int pos) {
			return deleteList.get(pos);
		}
		
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public View getView(int pos, View contentView, ViewGroup parent) {
			// Each row binding first clears focus from whichever view in the activity holds it.
			View focusto_view = activity.getCurrentFocus();
			
			if (focusto_view != null) {
				focusto_view.clearFocus();
			}
			
			ViewHolder holder = null;
			
			// A view is inflated only when none is recycled. The checkbox is made visible once
			// here and stays visible on reuse.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = getLayoutInflater().inflate(R.layout.widget_list_manage_item, parent, false);	
				
				holder.kongIcon = (ImageView)contentView.findViewById(R.id.list_manage_item_icon);
				holder.kongName = (TextView)contentView.findViewById(R.id.list_manage_item_txt);
				holder.checkBox = (CheckBox)contentView.findViewById(R.id.list_manage_item_checkbox);
				holder.checkBox.setVisibility(View.VISIBLE);
				
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder)contentView.getTag();
			}
			
			final FavourModelEntity favourModel = deleteList.get(pos).favour;
			
			// The icon follows the device id, and any id not listed gets icon_add_kon.
			switch (favourModel.getDevId()) {
			case GlobalDefine.DEV_ID_TV:
				holder.kongIcon.setImageResource(R.drawable.icon_tv);
				break;
			case GlobalDefine.DEV_ID_DVD:
				holder.kongIcon.setImageResource(R.drawable.icon_dvd);
				break;
			case GlobalDefine.DEV_ID_SETBOX:
				holder.kongIcon.setImageResource(R.drawable.icon_stb);
				break;
			case GlobalDefine.DEV_ID_AC:
				holder.kongIcon.setImageResource(R.drawable.icon_ac);
				break;
			case GlobalDefine.DEV_ID_IPTV:
				holder.kongIcon.setImageResource(R.drawable.icon_iptv);
				break;
			case GlobalDefine.DEV_ID_CAM:
				holder.kongIcon.setImageResource(R.drawable.icon_cam);
				break;
			default:
				holder.kongIcon.setImageResource(R.drawable.icon_add_kon);
				break;
			}
			
			holder.checkBox.setChecked(deleteList.get(pos).isSelected);
			holder.kongName.setText(favourModel.getFavourName());
			
			return contentView;
		}
		
		/**
		 * Stored as each row's tag, so onItemClick can reach the row's CheckBox without looking it
		 * up again.
		 */
		public final class ViewHolder {
			public ImageView kongIcon;
			public CheckBox checkBox;
			public TextView kongName;
		}
	}
}

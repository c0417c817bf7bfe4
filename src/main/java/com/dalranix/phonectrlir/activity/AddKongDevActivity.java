/*
 * Lets the user pick a device type to add. On create it shows a wait box and loads the device list
 * on a worker thread, either from the local system database or, in server mode, from the server
 * after first fetching the max kong count. The outcome goes to a Handler that either fills the
 * grid or shows a warning dialog. Dialog OK buttons and cancelling the wait box call
 * onBtnBackClick. Tapping a cell opens AddKongBrandActivity with the chosen device. onPrepareData
 * starts the worker before onUpdateView assigns the handler, and the worker sleeps 300 ms before
 * it sends its message.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomDialog;
import com.dalranix.phonectrlir.custom.CustomProgressBox;
import com.dalranix.phonectrlir.entity.DevicesEntity;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.http.HttpProcesser;
import com.dalranix.phonectrlir.http.P1005DeviceUnPack;
import com.dalranix.phonectrlir.http.P1005DevicesPack;
import com.dalranix.phonectrlir.http.P8002KongMaxNumPack;
import com.dalranix.phonectrlir.http.P8002KongMaxNumUnPack;
import com.dalranix.phonectrlir.http.PackBase;
import com.dalranix.phonectrlir.http.UnPackBase;
import com.dalranix.phonectrlir.listener.ProgressCancelListener;

import java.util.ArrayList;
import java.util.List;

public class AddKongDevActivity extends Activity {
	private static final int UPDATE_OVER = 0;
	private static final int NET_RESULT_ERR = -1;
	private GlobalValue gApp = GlobalValue.getInstance();
	private GridView devGridView;
	private CustomListAdapter adapterList;
	private Handler handler;
	private CustomProgressBox waitBox;
	private List<DevicesEntity> devList = new ArrayList<DevicesEntity>();
	private TextView navigationTxt = null;
	private CustomDialog msgBox = null;
	/**
	 * Set by the worker thread and read by the handler when it shows the NET_RESULT_ERR dialog.
	 */
	private String netErrorMsg = "";
	/**
	 * Local mode keeps this default; server mode replaces it with the server value before the
	 * handler compares it.
	 */
	private int kongMaxNum = GlobalDefine.KONG_MAX_COUNT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.form_addkong_dev);
		onPrepareView();
		onPrepareData();
		onUpdateView();
	}

	private void onPrepareView() {
		// The wait box and dialogs are attached to the grandparent activity, so this activity must
		// sit two levels deep in activity groups, or getParent() returns null and this throws.
		waitBox = new CustomProgressBox(this.getParent().getParent());
		waitBox.setCancel(new ProgressCancelListener() {
			@Override
			public void onCancel() {
				onBtnBackClick(null);
			}
		});
		devGridView = (GridView) findViewById(R.id.dev_gw);
		devGridView.setOnItemClickListener(onDevItemClickListener);
		adapterList = new CustomListAdapter(this);
		navigationTxt = (TextView) findViewById(R.id.widget_top_ly)
				.findViewById(R.id.nav_title_tv);
		navigationTxt
				.setText(getResources().getString(R.string.str_selectdev));
		// In non-CN display mode the share divider and button in the top bar are hidden.
		if (!gApp.isShowCNDB()) {
			View shareSplit = findViewById(R.id.widget_top_ly)
					.findViewById(R.id.nav_title_share_split);
			Button shareBtn = (Button) findViewById(R.id.widget_top_ly)
					.findViewById(R.id.nav_title_sharebtn);
			shareSplit.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
		}
	}

	private void onPrepareData() {
		waitBox.show();
		Thread thread = new Thread() {
			public void run() {
				SystemClock.sleep(300);
				int ret = 0;
				Message msg = new Message();
				if (gApp.isLocalData()) {
					ret = onLoadDevices(devList);
				} else {
					ret = onLoadDevicesFromServ(devList);
				}
				// A positive result is the device count. Zero, such as a local table with no rows,
				// gets the generic data error text here. A negative result already carries a
				// message set by onLoadDevicesFromServ.
				if (ret > 0) {
					msg.what = UPDATE_OVER;
				} else {
					msg.what = NET_RESULT_ERR;
					if (ret == 0) {
						netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
					}
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	private void onUpdateView() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (waitBox.isShow()) {
					waitBox.dismiss();
				}
				switch (msg.what) {
				case NET_RESULT_ERR:
					msgBox = new CustomDialog(CustomDialog.MSG_WARN, "",
							netErrorMsg, CustomDialog.IDOK, getParent()
									.getParent());
					msgBox.setOkListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBtnBackClick(null);
							msgBox.dismiss();
						}
					});
					msgBox.show();
					break;
				case UPDATE_OVER:
					// The grid is shown only if one more kong fits. With a max of 10 and 10
					// already owned, 11 > 10, so the dialog shows devStr[1] + "[ 10 ]" +
					// devStr[2]; the devString array needs at least three entries.
					if ((gApp.GetMyKongCount() + 1) <= kongMaxNum) {
						devGridView.setAdapter(adapterList);
					} else {
						String[] devStr = getResources().getStringArray(
								R.array.devString);
						msgBox = new CustomDialog(CustomDialog.MSG_CUSTOM,
								devStr[0], devStr[1] + "[ " + kongMaxNum
										+ " ]" + devStr[2],
								CustomDialog.IDOK, getParent().getParent());
						msgBox.setBtnOkTxt(gApp.getTxt(R.string.str_ok));
						msgBox.setOkListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onBtnBackClick(null);
								msgBox.dismiss();
							}
						});
						msgBox.show();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Appends every row of the devices table to lst and returns lst.size(). Any exception is
	 * logged and swallowed, so failure returns only the rows added before it, often 0.
	 */
	private int onLoadDevices(List<DevicesEntity> lst) {
		try {
			SQLiteDatabase db = gApp.openSysDB();
			Cursor cursor = db.query("devices", null, null, null, null, null,
					null);
			if (cursor.moveToFirst()) {
				do {
					DevicesEntity entity = new DevicesEntity();
					entity.setId(cursor.getInt(cursor.getColumnIndex("d_id")));
					entity.setName(cursor.getString(cursor
							.getColumnIndex("d_name")));
					entity.setEName(cursor.getString(cursor
							.getColumnIndex("d_ename")));
					entity.setCName(cursor.getString(cursor
							.getColumnIndex("d_cname")));
					entity.setDesc(cursor.getString(cursor
							.getColumnIndex("d_memo")));
					entity.setIsArea(cursor.getInt(cursor
							.getColumnIndex("d_isarea")));
					lst.add(entity);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			GlobalDebug.getInstance().debug(e.getMessage());
		}
		return lst.size();
	}

	/**
	 * Returns -1 with netErrorMsg set on any request or result-code failure; otherwise it returns
	 * the number of devices kept. Each while loop runs at most once because every path breaks. If
	 * the kong id is "N/A" or the network is closed, neither loop runs and the method returns
	 * lst.size(), which is 0 for the empty devList, so the caller shows the generic error.
	 */
	private int onLoadDevicesFromServ(List<DevicesEntity> lst) {
		int backStr = 0;
		PackBase pack;
		UnPackBase unpack;
		String url = GlobalDefine.DATAURL;
		String code = "msg";
		gApp.checkAppUpdate(AddKongDevActivity.this);

		while (!gApp.getKongId().equals("N/A") && gApp.checkNetWorkOpen()) {
			pack = new P8002KongMaxNumPack(gApp.getKongId());
			unpack = new P8002KongMaxNumUnPack();
			HttpProcesser hp = new HttpProcesser(url, code);
			if (hp.processer(pack, unpack)) {
				// A result code of 0 means success. Any other code maps to the str_norecode
				// message.
				if (unpack.getCode() == 0) {
					kongMaxNum = ((P8002KongMaxNumUnPack) unpack)
							.getKongMaxNum();
					gApp.setKongMaxNum(kongMaxNum);
					GlobalDebug.getInstance().debug(
							"Get Kong Max Num = " + kongMaxNum);
					break;
				} else {
					backStr = -1;
					netErrorMsg = gApp.getTxt(R.string.str_norecode);
					break;
				}
			} else {
				backStr = -1;
				netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
				break;
			}
		}
		// The device request is skipped if the max-count step failed, so the caller sees -1 and
		// the matching message.
		if (backStr != 0) {
			return backStr;
		}

		while (!gApp.getKongId().equals("N/A") && gApp.checkNetWorkOpen()) {
			pack = new P1005DevicesPack(gApp.getKongId());
			unpack = new P1005DeviceUnPack();
			HttpProcesser hp = new HttpProcesser(url, code);
			if (hp.processer(pack, unpack)) {
				if (unpack.getCode() == 0) {
					try {
						if (!GlobalDefine.isFullDev) {
							// Limited build: only TV (1), set-top box (3) and IPTV (5)
							List<DevicesEntity> tmplist = ((P1005DeviceUnPack) unpack)
									.getDeviceList();
							for (int i = 0; i < tmplist.size(); i++) {
								if (tmplist.get(i).getId() == GlobalDefine.DEV_ID_TV
										|| tmplist.get(i).getId() == GlobalDefine.DEV_ID_SETBOX
										|| tmplist.get(i).getId() == GlobalDefine.DEV_ID_IPTV) {
									lst.add(tmplist.get(i));
								}
							}
						} else {
							List<DevicesEntity> tmplist = ((P1005DeviceUnPack) unpack)
									.getDeviceList();
							for (int i = 0; i < tmplist.size(); i++) {
								// Full builds keep every device whose id is at most MAX_DEV_ID,
								// inclusive.
								if (tmplist.get(i).getId() <= GlobalDefine.MAX_DEV_ID) {
									lst.add(tmplist.get(i));
								}
							}
						}
						break;
					} catch (Exception e) {
						e.printStackTrace();
						backStr = -1;
						netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
						break;
					}
				} else {
					backStr = -1;
					netErrorMsg = gApp.getTxt(R.string.str_norecode);
					break;
				}
			} else {
				backStr = -1;
				netErrorMsg = gApp.getTxt(R.string.str_getdataerror);
				break;
			}
		}
		// Success can still return 0 if the filter kept no devices; the caller then shows the
		// generic error text.
		if (backStr == 0) {
			backStr = lst.size();
		}
		return backStr;
	}

	/**
	 * The view argument is unused, which is why the dialogs and the cancel listener pass null. It
	 * does nothing if no main handler is registered; otherwise it posts MSG_MANAGE_MYKONG to it.
	 */
	public void onBtnBackClick(View v) {
		Handler mainHdle = gApp.getMainHdle();
		if (mainHdle != null) {
			Message msg = new Message();
			msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
			mainHdle.sendMessage(msg);
		}
	}

	public void onShareClick(View v) {
		// The screenshot is stored on the global object before the form opens, and the bundle flag
		// tells SetupShareActivity to use it.
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		Bundle data = new Bundle();
		data.putBoolean("isScreenShot", true);
		gApp.onShowForm((Class<?>) SetupShareActivity.class,
				"SetupShareActivity", data, (BaseGroupActivity) this.getParent());
	}

	/**
	 * Reads the activity's devList directly. It is attached to the grid only on UPDATE_OVER, after
	 * the worker has finished filling the list.
	 */
	public class CustomListAdapter extends BaseAdapter {
		Activity activity;

		public CustomListAdapter(Activity act) {
			activity = act;
		}

		@Override
		public int getCount() {
			return devList.size();
		}

		@Override
		public Object getItem(int position) {
			return devList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Clears whatever view holds focus each time a cell is built.
			View currentFocus = activity.getCurrentFocus();
			if (currentFocus != null) {
				currentFocus.clearFocus();
			}
			DevicesEntity entity = (DevicesEntity) getItem(position);
			// A new cell is inflated on every call; convertView is not reused.
			convertView = getLayoutInflater().inflate(
					R.layout.widget_list_selectdev_item, parent, false);
			ImageView kongIcon = (ImageView) convertView
					.findViewById(R.id.list_selectdev_item_icon);
			TextView devName = (TextView) convertView
					.findViewById(R.id.list_selectdev_item_txt);
			// Ids without a dedicated icon fall back to icon_add_kon.
			switch (entity.getId()) {
			case GlobalDefine.DEV_ID_TV:
				kongIcon.setImageResource(R.drawable.icon_tv);
				break;
			case GlobalDefine.DEV_ID_DVD:
				kongIcon.setImageResource(R.drawable.icon_dvd);
				break;
			case GlobalDefine.DEV_ID_SETBOX:
				kongIcon.setImageResource(R.drawable.icon_stb);
				break;
			case GlobalDefine.DEV_ID_AC:
				kongIcon.setImageResource(R.drawable.icon_ac);
				break;
			case GlobalDefine.DEV_ID_IPTV:
				kongIcon.setImageResource(R.drawable.icon_iptv);
				break;
			case GlobalDefine.DEV_ID_CAM:
				kongIcon.setImageResource(R.drawable.icon_cam);
				break;
			default:
				kongIcon.setImageResource(R.drawable.icon_add_kon);
				break;
			}
			// In CN mode the set-top box label comes from a string resource, not its CName. Other
			// devices show CName in CN mode and EName otherwise.
			if (entity.getId() == GlobalDefine.DEV_ID_SETBOX) {
				devName.setText(gApp.isShowCNDB() ? gApp
						.getTxt(R.string.str_setbox) : entity.getEName());
			} else {
				devName.setText(gApp.isShowCNDB() ? entity.getCName() : entity
						.getEName());
			}
			return convertView;
		}
	}

	public AdapterView.OnItemClickListener onDevItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The warning is shown only in server mode while the network is closed; local data
			// needs no network.
			if (!gApp.isLocalData() && !gApp.checkNetWorkOpen()) {
				msgBox = new CustomDialog(CustomDialog.MSG_WARN, "",
						gApp.getTxt(R.string.str_nonetwork),
						CustomDialog.IDOK, getParent().getParent());
				msgBox.show();
			} else {
				DevicesEntity entity = (DevicesEntity) parent
						.getItemAtPosition(position);
				Bundle data = new Bundle();
				// For the set-top box in CN mode, this passes the CName while the grid cell showed
				// str_setbox, so the two labels can differ.
				data.putString("devName", gApp.isShowCNDB() ? entity.getCName()
						: entity.getEName());
				data.putInt("devId", entity.getId());
				data.putInt("devIsArea", entity.getIsArea());
				gApp.onShowForm(AddKongBrandActivity.class,
						"AddKongBrandActivity", data,
						(BaseGroupActivity) getParent());
			}
		}
	};
}

/*
 * Shows a dimmed, translucent dialog listing IR devices read from the irDevChoice string array,
 * where each entry is a comma-separated flag and name. The constructor loads the list, marks the
 * entry whose flag equals the stored IRDevice/CURDEV setting, then styles the window and builds
 * the view. Tapping a row clears every row's isCurrent flag, marks the tapped row and copies its
 * flag into the public choiceDev field for callers to read; nothing is saved to the configuration
 * here. Both buttons only dismiss the dialog until setConnectListener or setCancelListener
 * replaces their handlers.
 */
package com.dalranix.phonectrlir.popwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.util.ArrayList;
import java.util.List;

//---------------------------------------------------------------------------
// Class Name£ºChoiceDevDialog  
// Description£ºIR dialog 
//---------------------------------------------------------------------------

public class ChoiceDevDialog {

	private GlobalValue gApp = GlobalValue.getInstance();
	
	private Activity activity;
	/**
	 * Changes only through show() and dismiss().
	 */
	private boolean isShow = false;
	
	/****************Control********************/
	private Button btnConnect;
	private Button btnCancel;
	private ListView devChoiceView;
	private CustomListAdapter adapterList;
	private View.OnClickListener connectListener = null;
	private View.OnClickListener cancelListener = null;
	
	private Dialog dialog = null;
	/**
	 * Starts at the stored CURDEV value, or KONG_DEV_NULL when none is stored, and is overwritten
	 * on each row tap.
	 */
	public int choiceDev = GlobalDefine.KONG_DEV_NULL;
	private List<IRDevEntity> irDevList = new ArrayList<IRDevEntity>();
	/**
	 * Default handler for both buttons; it does nothing but dismiss the dialog.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			
		}
	};
	
	public ChoiceDevDialog(Activity a) {
		gApp.onSetLanguage(gApp.getLocalLanguage());
		activity = a;
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		onLoadIRDevList();
		// Style must be applied before onPrepareView, because Android rejects window features
		// requested after setContentView has added content.
		onSetStyle();
		onPrepareView();
	}
	
	public boolean isShow() {
		return isShow;
	}
	
	/**
	 * @brief set the connect button's click listener 
	 */
	public void setConnectListener(View.OnClickListener listener) {
		// The buttons already exist because the constructor built the view, so the handler takes
		// effect at once; the stored copy is only read by onPrepareView.
		this.connectListener = listener;
		btnConnect.setOnClickListener(listener);
	}
	
	/**
	 * @brief set the cancel button's click listener 
	 */
	public void setCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
		btnCancel.setOnClickListener(listener);
	}
	
	/**
	 * @brief dismiss the dialog 
	 */
	public void dismiss() {
		isShow = false;
		dialog.dismiss();
	}
	
	/**
	 * @brief show the dialog 
	 */
	public void show() {
		isShow = true;
		dialog.show();
	}
	
	/**
	 * @brief set style for dialog
	 */
	private void onSetStyle() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.dlg_anim);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Together with FLAG_DIM_BEHIND below, this darkens the content behind the dialog by a
		// factor of 0.3.
		lp.dimAmount = 0.3f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	/**
	 * @brief initialize the dialog's view  
	 */
	private void onPrepareView() {
		dialog.setContentView(R.layout.widget_dialog_choice_dev);
		btnConnect = (Button)dialog.findViewById(R.id.choicedev_btn_con);
		btnCancel = (Button)dialog.findViewById(R.id.choicedev_btn_cancel);
		// onPrepareView runs only from the constructor, where both fields are still null, so this
		// always falls through to the default dismiss listener.
		if (connectListener != null) {
			btnConnect.setOnClickListener(connectListener);
		}
		else {
			btnConnect.setOnClickListener(listener);
		}
		
		if (cancelListener != null) {
			btnCancel.setOnClickListener(cancelListener);
		}
		else {
			btnCancel.setOnClickListener(listener);
		}
		
		devChoiceView = (ListView)dialog.findViewById(R.id.choicedev_list);
		adapterList = this.new CustomListAdapter(activity);
		devChoiceView.setAdapter(adapterList);
		devChoiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps exactly one row marked as current, so the adapter draws a single check
				// icon.
				for (IRDevEntity dev : irDevList) {
					dev.isCurrent = false;
				}
				IRDevEntity entity = (IRDevEntity)parent.getItemAtPosition(position);
				entity.isCurrent = true;
				choiceDev = entity.devFlag;
				GlobalDebug.getInstance().debug("Choice Dev = "+ choiceDev);
				// Redraws the rows so the check icon moves to the tapped entry.
				adapterList.notifyDataSetChanged();
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false leaves every key to the dialog's default handling.
				return false;
			}
		});
	}
	
	/**
	 * @brief load the IR device list
	 */
	private void onLoadIRDevList() {
		// The matrix width comes from the first entry's field count; for an entry shaped
		// "flag,name", column 0 holds the flag and column 1 holds the name.
		String[] mStr = activity.getResources().getStringArray(R.array.irDevChoice);
		String[][] mItem = null;
		for (int i = 0; i < mStr.length; i++) {
			String[] bbStrings = mStr[i].split(",");
			if (mItem == null) {
				mItem = new String[mStr.length][bbStrings.length];
			}
			
			for (int j = 0; j < bbStrings.length; j++) {
				mItem[i][j] = bbStrings[j];
			}
		}
		irDevList.clear();
		choiceDev = gApp.getIntConf("IRDevice", "CURDEV", GlobalDefine.KONG_DEV_NULL);
		for (int n = 0; n < mItem.length; n++) {
			String[] tmpItem = mItem[n];
			IRDevEntity item = new IRDevEntity();
			// Integer.valueOf throws NumberFormatException if the first field is not a number.
			item.devFlag = Integer.valueOf(tmpItem[0]);
			item.name = tmpItem[1];
			if (item.devFlag == choiceDev) {
				item.isCurrent = true;
			}
			else {
				item.isCurrent = false;
			}
			irDevList.add(item);
		}
	}
	
	/**
	 * @Description : device entity in the supported device list
	 */
	class IRDevEntity{
		/**
		 * Device flag compared with the CURDEV setting and copied into choiceDev when the row is
		 * picked.
		 */
		int devFlag;
		String name;
		boolean isCurrent;
	}
	
	/**
	 * @Description: adapter for the supported device list. 
	 */
	public class CustomListAdapter extends BaseAdapter {

		Activity activity;

		public CustomListAdapter(Activity hostActivity) {
			activity = hostActivity;
		}
		
		@Override
		public int getCount() {
			return irDevList.size();
		}

		@Override
		public Object getItem(int position) {
			return irDevList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView devName ;
			ImageView choiceIcon;
			
			// ==View的焦点处理：让产生的View失去焦点
			View current = activity.getCurrentFocus();
			if (current != null)
				current.clearFocus();
			
			
			// A new row is inflated on every call because convertView is ignored, so each redraw
			// rebuilds all visible rows.
			View view = activity.getLayoutInflater().inflate(
					R.layout.widget_list_item, parent, false);
			devName = (TextView) view.findViewById(R.id.list_item_txt);
			choiceIcon = (ImageView) view.findViewById(R.id.list_item_icon);
			
			IRDevEntity irDev = (IRDevEntity)getItem(position);
			devName.setText(irDev.name);
			if (irDev.isCurrent) {
				choiceIcon.setImageResource(R.drawable.btn_check_on);
				choiceIcon.setVisibility(View.VISIBLE);
			}
			else {
				choiceIcon.setVisibility(View.GONE);
			}
			
			return view;
		}
		
	}
	
	
}

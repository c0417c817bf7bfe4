/*
 * Shows the about screen hosted inside a parent BaseGroupActivity. It sets the title, then builds
 * the version and id lines from a string array, and makes the underlined url text launch a view
 * intent. The back and share handlers hand navigation to the parent, and share first stores a
 * screenshot in the shared GlobalValue. The MyKong handler posts one of two messages to the main
 * handler, depending on the stored count.
 */
package com.dalranix.phonectrlir.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalInfo;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

@SuppressLint("DefaultLocale") public class AboutActivity extends Activity{
	private TextView verTxt, idTxt, urlTxt;
	/**
	 * Shared singleton that holds app-wide state read and written below: flags, the screenshot
	 * bitmap and the main handler.
	 */
	private GlobalValue gApp = GlobalValue.getInstance();
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_about);
		TextView titleTextView = (TextView)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		titleTextView.setText(getResources().getString(R.string.str_about));

		// When the CNDB flag is off, both the share button and its separator in the title bar are
		// hidden, so sharing is not offered.
		if (!gApp.isShowCNDB()){
			View shareSplit = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
			Button shareBtn = (Button)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
			shareSplit.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
		}
		
		verTxt = (TextView)findViewById(R.id.about_ver);
		idTxt = (TextView)findViewById(R.id.about_id);
		urlTxt = (TextView)findViewById(R.id.about_url);	
		// Entry 0 is the version prefix and entry 1 the id prefix, so the array needs at least two
		// entries.
		String[] abouStr = getResources().getStringArray(R.array.aboutString);
		verTxt.setText(abouStr[0]+GlobalInfo.getVerName(this)+gApp.getAppVerDesc());

		idTxt.setText(abouStr[1]+"VENDOR");
		
		// setFlags replaces all paint flags with underline only, so the text is drawn like a link.
		urlTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		urlTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The catch keeps the screen running if no activity can handle the view intent;
				// the failure is only printed.
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse("http://www.vendor.example");
					intent.setData(content_url);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	public void onBtnBackClick(View v){
		// Assumes this activity runs inside a BaseGroupActivity; otherwise the cast fails.
		BaseGroupActivity parent = (BaseGroupActivity)getParent();
		parent.back();
	}
	
	public void onShareClick(View v){
		// The screenshot is stored before the share form opens, and the bundle flag marks this
		// request as a screenshot share.
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		Bundle data = new Bundle();
		data.putBoolean("isScreenShot", true);
		gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data, (BaseGroupActivity)getParent());
	}
	
	public void onMyKongClick(View v) {
		// A positive count sends the show message; zero or less sends the manage message instead.
		// Either way nothing is sent when the main handler is null.
		if (gApp.GetMyKongCount() > 0) {
			Handler mainHdle = gApp.getMainHdle();
			if (mainHdle != null){
				Message msg = new Message();
				msg.what = GlobalDefine.MSG_SHOW_MYKONG;
				mainHdle.sendMessage(msg);
			}			
		}else {
			Handler mainHdle = gApp.getMainHdle();
			if (mainHdle != null){
				Message msg = new Message();
				msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
				mainHdle.sendMessage(msg);
			}
		}
		
	}
	
}

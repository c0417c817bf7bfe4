/*
 * Shows the statement page under the shared title bar. The share button is hidden unless
 * isShowCNDB is true. The back, share and main-page handlers work as on the other settings pages
 * and need a BaseGroupActivity parent.
 */
package com.dalranix.phonectrlir.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;

@SuppressLint("DefaultLocale") 
public class StatementActivity extends Activity {
	
	private GlobalValue gApp = GlobalValue.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_statement);
		
		//如果不是中文版则不显示分享
		if (!gApp.isShowCNDB()) {
			View _share_split = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
			Button _btnShare = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
			_share_split.setVisibility(View.GONE);
			_btnShare.setVisibility(View.GONE);
		}
		
		TextView titleTextView = (TextView) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		// The title comes through gApp.getTxt instead of getResources.
		titleTextView.setText(gApp.getTxt(R.string.str_statementtitle));
	}

    /**
     * 点击返回按钮
     * @param v
     */
    public void onBtnBackClick(View v) {
        // The cast throws if this activity is not hosted by a BaseGroupActivity.
        BaseGroupActivity parent = (BaseGroupActivity) getParent();
        parent.back();
    }

    /**
     * 分享按钮点击
     * @param v
     */
    public void onShareClick(View v) {
        // Stores the screenshot in GlobalValue before the share form opens with the isScreenShot
        // flag set.
        gApp.setScreenShotBitmap(gApp.onScreenShot(this));
        Bundle _bd = new Bundle();
        _bd.putBoolean("isScreenShot", true);
        gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", _bd, (BaseGroupActivity) getParent());
    }
    /**
     * 返回到主页面
     * @param v
     */
    public void onMyKongClick(View v) {
        // More than zero selects MSG_SHOW_MYKONG, otherwise MSG_MANAGE_MYKONG. Nothing is sent
        // while the main handler is null.
        if (gApp.GetMyKongCount() > 0) {
            Handler hdle = gApp.getMainHdle();//返回主页面
            if (hdle != null) {
                Message _msg = new Message();
                _msg.what = GlobalDefine.MSG_SHOW_MYKONG;
                hdle.sendMessage(_msg);
            }
        } else {
            Handler hdle = gApp.getMainHdle();
            if (hdle != null) {
                Message _msg = new Message();
                _msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
                hdle.sendMessage(_msg);
            }
        }
    }
}

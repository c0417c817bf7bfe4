/*
 * Acts as the index page of the help tab. It sets the title, optionally hides the share button,
 * and routes each of five help buttons to its own introduction activity. Each onShowForm call
 * passes the parent BaseGroupActivity, so the chosen page opens inside the same group. Back does
 * not pop the group stack here; it posts MSG_MANAGE_MYKONG to the main handler held in
 * GlobalValue.
 */
package com.dalranix.phonectrlir.activity;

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

public class IntroduceKongIndexActivity extends Activity {
	private GlobalValue gApp = GlobalValue.getInstance();
	private TextView navigationTxt = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_introduce_index);
		onPrepareView();
	}
	
	private void onPrepareView() {  
		// Hides the share button and split line when isShowCNDB is false; otherwise the layout's
		// own visibility applies.
		if (!gApp.isShowCNDB()) {
			//-->Share off
			View mNavigationSplit = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
			Button mNavigationShareBtn = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
			mNavigationSplit.setVisibility(View.GONE);
			mNavigationShareBtn.setVisibility(View.GONE);
		}
		//<--Share off
		
		/*
		 * Init Text
		 */
		navigationTxt = (TextView)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		navigationTxt.setText(gApp.getTxt(R.string.str_help));
	}
	
	public void onBtnBackClick(View v) {
		// The main handler may not be set, in which case back does nothing.
		Handler mainHdle = gApp.getMainHdle();
		
		if ( mainHdle != null ) {
			// A new Message is built on each click; sendMessage delivers it to the looper that
			// owns mainHdle.
			Message msg = new Message();
			// Back to main
			msg.what = GlobalDefine.MSG_MANAGE_MYKONG;
			mainHdle.sendMessage(msg);
		}
	}
	
	//--> Share Use
	public void onShareClick(View v) {
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		Bundle data = new Bundle();
		data.putBoolean("isScreenShot", true);

		gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,(BaseGroupActivity) this.getParent());
	}
	//<-- Share Use
	
	public void onHelpBtnClick(View v) {
		// The parent is cast once and shared by every case below. A parent that is not a group
		// fails here, even if the id matches no case.
		BaseGroupActivity parent = (BaseGroupActivity)this.getParent();
		
		// Matching is by view id, so one handler serves all five buttons. A view with any other id
		// falls to default and opens nothing.
		switch ( v.getId() ) {
			case R.id.helpindex_btn1 :
				// The null bundle means the introduction page is given no extra data.
				gApp.onShowForm(IntroduceAddKongActivity.class,"IntroduceAddKongActivity",null,parent);
				break;
			case R.id.helpindex_btn2 :
				gApp.onShowForm(IntroduceAutoAdapActivity.class,"IntroduceAutoAdapActivity",null,parent);
				break;
			case R.id.helpindex_btn3 :
				gApp.onShowForm(IntroduceLearnActivity.class,"IntroduceLearnActivity",null,parent);
				break;
			case R.id.helpindex_btn4 :
				gApp.onShowForm(IntroduceExtKeyActivity.class,"IntroduceExtKeyActivity",null,parent);
				break;
			case R.id.helpindex_btn5 :
				gApp.onShowForm(IntroduceManageActivity.class,"IntroduceManageActivity",null,parent);
				break;  
			default:
				break;  
		}
	}
	
}

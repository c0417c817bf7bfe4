/*
 * Shows a single introduction page with no paging. It sets the title text, hides the share button
 * when isShowCNDB is false, and leaves back and share to the parent BaseGroupActivity.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalValue;

public class IntroduceManageActivity extends Activity {
	private GlobalValue gApp = GlobalValue.getInstance();
	private TextView navigationTxt = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_introduce_manage);
		onPrepareView();
	}
	
	private void onPrepareView() {  
		// The share button and separator are set to GONE only in this case; otherwise the layout
		// decides their visibility.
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
		navigationTxt.setText(gApp.getTxt(R.string.str_introindex_desc5));
	}
	
	public void onBtnBackClick(View v) {
		// Fails with ClassCastException if this activity is not hosted in a BaseGroupActivity.
		BaseGroupActivity parentActivity = (BaseGroupActivity)this.getParent();
		parentActivity.back();
	}
	
	//--> Share Use
	public void onShareClick(View v) {
		// The screenshot is stored first, then the share form is shown in the same group with
		// isScreenShot set to true.
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		Bundle data = new Bundle();
		data.putBoolean("isScreenShot", true);

		gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,(BaseGroupActivity) this.getParent());
	}
	//<-- Share Use
	
}

/*
 * Shows a two-page swipeable introduction inside a BaseGroupActivity host. It sets the top-bar
 * title from the shared GlobalValue and keeps two page-indicator views in step with the scroll
 * layout. onCreate inflates the layout, then onPrepareView looks up the views and registers
 * pageListener, which the scroll layout calls with the new page number. Back and share clicks both
 * go through the parent group activity, so this activity only works when launched as a child of
 * one.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomScrollLayout;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.listener.PageChangeListener;

public class IntroduceExtKeyActivity extends Activity {
	/**
	 * Shared singleton used for texts, the share switch, screenshots and opening forms.
	 */
	private GlobalValue gApp = GlobalValue.getInstance();
	private TextView navigationTxt = null;
	private CustomScrollLayout mScrollLayout;
	private View pageIndex1;
	private View pageIndex2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_introduce_extkey);
		onPrepareView();
	}
	
	private void onPrepareView() {  
		// When isShowCNDB is false, the share button and its separator in the top bar are set to
		// GONE, so they take no space.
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
		navigationTxt.setText(gApp.getTxt(R.string.str_introindex_desc4));
		
		/*
		 * Init Image
		 */
		mScrollLayout = (CustomScrollLayout) findViewById(R.id.image_scroll);
		mScrollLayout.setPageListener(pageListener);
		pageIndex1 = findViewById(R.id.introduce_page_1);
		pageIndex2 = findViewById(R.id.introduce_page_2);
		// The first indicator starts selected because no page change has been reported yet.
		pageIndex1.setSelected(true);
	}
	
	/*
	 * Index Change Listener
	 */
	private PageChangeListener pageListener = new PageChangeListener() {
		@Override
		public void onPageChanged(int whichScreen) {
			pageIndex1.setSelected(false);
			pageIndex2.setSelected(false);

			// Set Selected
			switch (whichScreen + 1) {
				case 1:
					pageIndex1.setSelected(true);
					break;
				case 2:
					pageIndex2.setSelected(true);
				default:
					break;
			}
		}
	};
	
	public void onBtnBackClick(View v) {
		// Throws ClassCastException if the parent is not a BaseGroupActivity.
		BaseGroupActivity parentActivity = (BaseGroupActivity)this.getParent();
		parentActivity.back();
	}
	
	//--> Share Use
	public void onShareClick(View v) {
		// The screenshot is stored in GlobalValue before SetupShareActivity opens, and the form is
		// passed isScreenShot = true alongside it.
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		Bundle data = new Bundle();
		data.putBoolean("isScreenShot", true);

		gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", data,(BaseGroupActivity) this.getParent());
	}
	//<-- Share Use
}

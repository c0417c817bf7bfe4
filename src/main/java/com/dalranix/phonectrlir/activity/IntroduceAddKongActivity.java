/*
 * Shows the add-remote introduction as a swipeable set of images, with three dot views marking the
 * current page. The custom scroll layout reports page changes to pageListener, which moves the
 * selected state to the matching dot. The share button is hidden unless isShowCNDB is set, and
 * back returns to the previous page of the parent group.
 */
package com.dalranix.phonectrlir.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.custom.CustomScrollLayout;
import com.dalranix.phonectrlir.global.GlobalDefine;
import com.dalranix.phonectrlir.global.GlobalValue;
import com.dalranix.phonectrlir.listener.PageChangeListener;

public class IntroduceAddKongActivity extends Activity {
	private GlobalValue gApp = GlobalValue.getInstance();
	private TextView navigationTxt = null;
	private CustomScrollLayout mScrollLayout;
    private View pageIndex1, pageIndex2, pageIndex3;
    private ImageView addDevImage;
    
    /**
     * whichScreen counts from 0, so screen 0 selects the first dot. Any value beyond 2 leaves
     * every dot unselected, because all three are cleared first.
     */
    private PageChangeListener pageListener = new PageChangeListener() {
		public void onPageChanged(int whichScreen) {
			pageIndex1.setSelected(false);
			pageIndex2.setSelected(false);
			pageIndex3.setSelected(false);
			
			switch (whichScreen + 1) {
			case 1:
				pageIndex1.setSelected(true);
				break;
				
			case 2:
				pageIndex2.setSelected(true);
				break;
				
			case 3:
				pageIndex3.setSelected(true);
				break;
			}
		}
	};
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_introduce_addkong);
        this.onPrepareView();
	}
	
	private void onPrepareView() {
		if (gApp.isShowCNDB() == false) {
			View shareLine = findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_share_split);
			Button shareBtn = (Button) findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_sharebtn);
			shareLine.setVisibility(View.GONE);
			shareBtn.setVisibility(View.GONE);
		}
		
		navigationTxt = (TextView)findViewById(R.id.widget_top_ly).findViewById(R.id.nav_title_tv);
		navigationTxt.setText(gApp.getTxt(R.string.str_introindex_desc1));
		
		mScrollLayout = (CustomScrollLayout) findViewById(R.id.image_scroll);
		mScrollLayout.setPageListener(pageListener);
		
		addDevImage = (ImageView) findViewById(R.id.image_adddev);
		// isFullDev picks which first introduction image is shown.
		if (GlobalDefine.isFullDev) {
			addDevImage.setImageResource(R.drawable.introduce_addkong_1_full);
		} else {
			addDevImage.setImageResource(R.drawable.introduce_addkong_1);
		}
		
		pageIndex1 = findViewById(R.id.introduce_page_1);
		pageIndex2 = findViewById(R.id.introduce_page_2);
		pageIndex3 = findViewById(R.id.introduce_page_3);
		// No page-change call happens at start, so the first dot is marked here.
		pageIndex1.setSelected(true);
	}
	
	/**
	 * Back goes one page back in the hosting group, which must be a BaseGroupActivity.
	 */
	public void onBtnBackClick(View v) {
		BaseGroupActivity gAct = (BaseGroupActivity) this.getParent();
		gAct.back();
	}
	
	/**
	 * The screenshot is kept in GlobalValue for SetupShareActivity, which opens with isScreenShot
	 * true inside the same group.
	 */
	public void onShareClick(View v) {
		gApp.setScreenShotBitmap(gApp.onScreenShot(this));
		Bundle b = new Bundle();
		b.putBoolean("isScreenShot", true);
		gApp.onShowForm(SetupShareActivity.class, "SetupShareActivity", b, (BaseGroupActivity) this.getParent());
	}
}

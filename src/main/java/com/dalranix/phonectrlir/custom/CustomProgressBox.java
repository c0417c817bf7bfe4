/*
 * Wraps a translucent Dialog built from widget_progressbox into a modal overlay with a progress
 * bar and a message. Its look is switched between transparent, dark full-screen and small framed
 * by recolouring the outer and inner backgrounds and the text. show marks the box as shown.
 * dismiss acts only while the box is shown and its activity is not finishing. Back dismisses the
 * box and notifies a ProgressCancelListener when one is set.
 */
package com.dalranix.phonectrlir.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.listener.ProgressCancelListener;

public class CustomProgressBox {
	private ProgressBar pBar;
	private TextView txtview;
	private RelativeLayout boxBg;
	private LinearLayout smallBoxBg;
	private Dialog dialog = null;
	private boolean isShow = false;
	private ProgressCancelListener cancelListener = null;
	private Activity activity;

	public CustomProgressBox(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(this.activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		onPrepareView();
	}

	public void setTransparent(boolean isTransparent) {
		if (isTransparent) {
			// #00000000 is fully transparent in ARGB, so only the bar and the dark text stay
			// visible.
			boxBg.setBackgroundColor(Color.parseColor("#00000000"));
			smallBoxBg.setBackgroundColor(Color.parseColor("#00000000"));
			txtview.setTextColor(Color.parseColor("#333333"));
		} else {
			// The alpha byte B6 makes the full-screen background a mostly opaque black, and light
			// text contrasts with it.
			boxBg.setBackgroundColor(Color.parseColor("#B6000000"));
			smallBoxBg.setBackgroundColor(Color.parseColor("#00000000"));
			txtview.setTextColor(Color.parseColor("#BFBFBF"));
		}
	}

	public void setProgressBarVisble(boolean enable) {
		// INVISIBLE keeps the bar's space in the layout, so the text does not move when the bar is
		// hidden.
		pBar.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setSmallBox() {
		// The outer background gets a light translucent black, and the inner box takes the framed
		// drawable.
		boxBg.setBackgroundColor(Color.parseColor("#40000000"));
		smallBoxBg.setBackgroundResource(R.drawable.popup_full_bright);
		txtview.setTextColor(Color.parseColor("#333333"));
	}

	public boolean isShow() {
		return isShow;
	}

	/**
	 * Changes only the flag, not the dialog, which alters whether dismiss will act.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	public void setHtmlTxt(String txt) {
		final Spanned spanned = Html.fromHtml(txt);
		this.txtview.setText(spanned);
	}

	public void setTxt(String txt) {
		this.txtview.setText(txt);
	}

	public void setCancel(ProgressCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void dismiss() {
		// When the activity is finishing, nothing is dismissed and isShow stays true.
		if (isShow && activity != null) {
			if (!activity.isFinishing()) {
				dialog.dismiss();
				isShow = false;
			}
		}
	}

	private void onPrepareView() {
		dialog.setContentView(R.layout.widget_progressbox);
		txtview = (TextView) dialog.findViewById(R.id.progressbox_txt);
		boxBg = (RelativeLayout) dialog.findViewById(R.id.progressbox_bg);
		smallBoxBg = (LinearLayout) dialog.findViewById(R.id.progressbox_bg_small);
		boxBg.setBackgroundColor(Color.parseColor("#00000000"));
		smallBoxBg.setBackgroundColor(Color.parseColor("#00000000"));
		pBar = (ProgressBar) dialog.findViewById(R.id.progressbox_bar);

		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back is consumed even with no listener set, so the box then cannot be closed
				// with Back. Every other key returns false.
				boolean isClosed = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isClosed = true;
					if (cancelListener != null) {
						// dismiss runs before onCancel, so the listener already sees isShow as
						// false.
						dismiss();
						cancelListener.onCancel();
					}
				}
				return isClosed;
			}
		});
	}

	public void show() {
		isShow = true;
		dialog.show();
	}
}

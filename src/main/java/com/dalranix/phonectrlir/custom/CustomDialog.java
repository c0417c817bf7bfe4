/*
 * Wraps an Android Dialog built from the widget_dialog layout into a dimmed, title-less message
 * box with an OK button and an optional Cancel button. The constructor refreshes the app language,
 * stores the title, message and button type, then styles the window and binds the layout views.
 * The public setters then write straight to those views. show and dismiss keep isShow in step with
 * the dialog, show(boolean) can reveal a checkbox, and isShowMsg reads that checkbox.
 */
package com.dalranix.phonectrlir.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalValue;

public class CustomDialog {
	// button type
	public static final int IDOK = 1;
	public static final int IDOKCANCEL = 2;

	// dialog type
	public static final int MSG_CUSTOM = 0;
	public static final int MSG_INFO = 1;
	public static final int MSG_ERR = 2;
	public static final int MSG_WARN = 3;
	public static final int MSG_ASK = 4;
	public static final int MSG_BAR = 5;

	// class values
	private GlobalValue gApp = GlobalValue.getInstance();
	private ImageView icon;
	private ProgressBar pBar;
	private TextView title;
	private TextView txt;
	private Button btnOk;
	private Button btnCancel;
	private View Separator;
	private CheckBox msgDspCheckBox;

	/**
	 * Only this class's show and dismiss update the flag.
	 */
	private boolean isShow = false;
	private int msgType;
	private int btnType;
	private String titleStr;
	private String msgStr;
	private String btnOkTxt = null;
	private String btnCancelTxt = null;
	private Activity activity;
	private Dialog dialog = null;

	private OnClickListener okListener = null;
	private OnClickListener cancelListener = null;
	private boolean isShowCheckBox = false;
	/**
	 * Default click handler for either button. It only closes the dialog.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public boolean isShow() {
		return isShow;
	}

	public void setBtnOkTxt(String btnOkTxt) {
		this.btnOkTxt = btnOkTxt;
		btnOk.setText(this.btnOkTxt);
	}

	public void setMsgText(String msgText) {
		txt.setText(msgText);
	}

	public void setMsgHtmlText(String msgText) {
		Spanned spanned = Html.fromHtml(msgText);
		txt.setText(spanned);
	}

	public void setBtnCancelTxt(String btnCancelTxt) {
		this.btnCancelTxt = btnCancelTxt;
		btnCancel.setText(this.btnCancelTxt);
	}

	/**
	 * The given listener replaces the close handler, so it must call dismiss itself if the dialog
	 * should close. A null listener is passed straight to the button, which then has no handler at
	 * all.
	 */
	public void setOkListener(OnClickListener okListener) {
		this.okListener = okListener;
		btnOk.setOnClickListener(okListener);
	}

	public void setCancelListener(OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		btnCancel.setOnClickListener(cancelListener);
	}

	public void dismiss() {
		isShow = false;
		dialog.dismiss();
	}

	public void show() {
		isShow = true;
		dialog.show();
	}

	/**
	 * Visibility is set before showing so the checkbox state is right on first display.
	 */
	public void show(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
		msgDspCheckBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
		this.show();
	}
	
	/**
	 * Returns the checked state whether the checkbox is visible or not.
	 */
	public boolean isShowMsg(){
		return msgDspCheckBox.isChecked();
	}

	public CustomDialog(int msgtype, String title, String msg, int btntype,
			Activity mActivity) {
		// The language is refreshed first so the default title below is looked up in the current
		// language.
		gApp.onSetLanguage(gApp.getLocalLanguage());
		this.msgType = CustomDialog.MSG_CUSTOM;
		// An empty title falls back to the localised information string. title must not be null,
		// because equals is called on it.
		this.titleStr = title.equals("") ? gApp
				.getTxt(R.string.str_information) : title;
		this.msgStr = msg;
		this.btnType = btntype;
		this.activity = mActivity;

		dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		// onSetStyle must run before onPrepareView, because Android requires requestWindowFeature
		// to be called before setContentView adds content.
		onSetStyle();
		onPrepareView();
	}

	private void onSetStyle() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.dlg_anim);
		LayoutParams lp = dialog.getWindow().getAttributes();
		// 0.3 darkens the activity behind the dialog moderately. The dim takes effect through
		// FLAG_DIM_BEHIND below.
		lp.dimAmount = 0.3f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
	}

	private void onPrepareView() {
		dialog.setContentView(R.layout.widget_dialog);
		icon = (ImageView) dialog.findViewById(R.id.dlg_icon);
		pBar = (ProgressBar) dialog.findViewById(R.id.dlg_bar);
		title = (TextView) dialog.findViewById(R.id.dlg_title);
		txt = (TextView) dialog.findViewById(R.id.dlg_txt);
		btnOk = (Button) dialog.findViewById(R.id.dlg_btn_ok);
		btnCancel = (Button) dialog.findViewById(R.id.dlg_btn_cancel);
		Separator = dialog.findViewById(R.id.dlg_btn_separator);
		msgDspCheckBox = (CheckBox) dialog.findViewById(R.id.dlg_checkbox);
		
		// isShowCheckBox is still false during construction, so the checkbox starts hidden.
		msgDspCheckBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);

		// Because msgType is always MSG_CUSTOM here, the title is shown and the icon and progress
		// bar are hidden.
		switch (msgType) {
		case MSG_ASK:
			icon.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			break;
		case MSG_BAR:
			icon.setVisibility(View.GONE);
			pBar.setVisibility(View.VISIBLE);
			break;
		case MSG_CUSTOM:
			icon.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			title.setText(titleStr);
			break;
		case MSG_INFO:
			icon.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			break;
		case MSG_WARN:
			icon.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			break;
		case MSG_ERR:
			icon.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			pBar.setVisibility(View.GONE);
			break;
		}
		if (btnType == CustomDialog.IDOK) {
			btnCancel.setVisibility(View.GONE);
			Separator.setVisibility(View.GONE);
		} else {
			btnCancel.setVisibility(View.VISIBLE);
			Separator.setVisibility(View.VISIBLE);
		}

		// When msg is null, the layout's own text stays.
		if (msgStr != null)
			txt.setText(msgStr);

		// At construction these text and listener fields are still null, so the layout's labels
		// and the default close handler are what get applied.
		if (btnOkTxt != null)
			btnOk.setText(btnOkTxt);

		if (btnCancelTxt != null)
			btnCancel.setText(btnCancelTxt);

		if (okListener != null) {
			btnOk.setOnClickListener(okListener);
		} else {
			btnOk.setOnClickListener(listener);
		}
		if (cancelListener != null) {
			btnCancel.setOnClickListener(cancelListener);
		} else {
			btnCancel.setOnClickListener(listener);
		}

		// Returning false leaves every key, Back included, to the Dialog's default handling.
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				return false;
			}
		});
	}
}

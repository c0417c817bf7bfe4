/*
 * Wraps a translucent, dimmed, untitled Dialog that shows a statement with OK and Cancel buttons
 * and a checkbox. The constructor styles the window before setting its content and wires both
 * buttons to a handler that only dismisses. setOkListener and setCancelListener then replace those
 * handlers. Ticking the checkbox enables OK and clearing it disables OK, and isShowMsg reports the
 * checkbox state. The back key is consumed, so the dialog closes only through a button handler or
 * dismiss().
 */
package com.dalranix.phonectrlir.popwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalValue;

public class StatementDialog {

	private Activity activity;
	private Button btnOk;
	private Button btnCancel;
	private CheckBox msgDspCheckBox;
	/**
	 * Tracks only the calls to show() and dismiss() on this wrapper.
	 */
	private boolean isShow = false;

	private View.OnClickListener okListener = null;
	private View.OnClickListener cancelListener = null;

	private Dialog dialog = null;

	private View.OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public StatementDialog(Activity activity) {
		GlobalValue.getInstance().onSetLanguage(
				GlobalValue.getInstance().getLocalLanguage());
		this.activity = activity;
		dialog = new Dialog(this.activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		// Styling comes first because requestWindowFeature has to run before setContentView in
		// onPrepareView.
		onSetStyle();
		onPrepareView();
	}

	public boolean isShow() {
		return isShow;
	}

	public void setOkListener(View.OnClickListener okListener) {
		// The button was already wired in the constructor, so the new listener is applied to the
		// button here as well as stored.
		this.okListener = okListener;
		btnOk.setOnClickListener(this.okListener);
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		btnCancel.setOnClickListener(this.cancelListener);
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
	 * The flag is not read; the dialog is shown exactly as show() does.
	 */
	public void show(boolean isShowCheckBox) {
		show();
	}

	public boolean isShowMsg() {
		return msgDspCheckBox.isChecked();
	}

	private void onSetStyle() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.dlg_anim);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Together with FLAG_DIM_BEHIND, this darkens what lies behind the dialog by 30 percent.
		lp.dimAmount = 0.3f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	private void onPrepareView() {
		dialog.setContentView(R.layout.widget_dialog_statement);
		btnOk = (Button) dialog.findViewById(R.id.dlg_statement_btn_ok);
		btnCancel = (Button) dialog.findViewById(R.id.dlg_statement_btn_cancel);
		msgDspCheckBox = (CheckBox) dialog
				.findViewById(R.id.dlg_statement_checkbox);
		msgDspCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK's enabled state follows the checkbox after each tap; the layout sets its
				// state before the first tap.
				btnOk.setEnabled(msgDspCheckBox.isChecked());
			}
		});

		// Both listener fields are still null when the constructor reaches this point, so these
		// branches fall back to the dismissing listener.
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

		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isHandle = false;
				// Returning true for the back key, on both press and release, stops the Dialog
				// from cancelling itself.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isHandle = true;
				}
				return isHandle;
			}
		});
	}

}

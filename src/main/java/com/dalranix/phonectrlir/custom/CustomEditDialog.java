/*
 * Wraps an Android Dialog built from widget_dialog_edit into a dimmed text-entry box with an
 * optional description, an EditText, and OK and Cancel buttons. A TextWatcher copies every change
 * in the field into editTxt, so an OK listener can read the typed value through getEditTxt. The
 * constructor refreshes the language, styles the window and binds the views. Each button closes
 * the dialog unless a listener is set for it. onEditNullAnim is feedback the caller can trigger,
 * for example on empty input.
 */
package com.dalranix.phonectrlir.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalValue;

public class CustomEditDialog {
	// class values
	GlobalValue gApp = GlobalValue.getInstance();

	private Button btnOk;
	private Button btnCancel;
	private EditText editView;
	private TextView descView;

	private Dialog dialog = null;
	private String editTxt = "";
	/**
	 * Field initialisers run before the constructor body, so this hint is looked up before the
	 * constructor refreshes the language.
	 */
	private String editHint = gApp.getTxt(R.string.str_edithint);
	private String btnOkTxt = "";
	private String btnCancelTxt = "";
	private OnClickListener okListener = null;
	private OnClickListener cancelListener = null;
	private boolean isShow = false;
	private Activity activity;

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * onTextChanged fires for user typing and also for the setText calls in setEditTxt and
	 * onPrepareView, so editTxt always mirrors the field.
	 */
	private TextWatcher onEditWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			editTxt = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public String getEditTxt() {
		return editTxt;
	}

	public void setEditTxt(String editTxt) {
		this.editTxt = editTxt;
		this.editView.setText(this.editTxt);
	}

	public void setEditHint(String editHint) {
		this.editHint = editHint;
		this.editView.setHint(this.editHint);
	}

	public void setBtnOkTxt(String btnOkTxt) {
		this.btnOkTxt = btnOkTxt;
		btnOk.setText(this.btnOkTxt);
	}

	public void setBtnCancelTxt(String btnCancelTxt) {
		this.btnCancelTxt = btnCancelTxt;
		btnCancel.setText(this.btnCancelTxt);
	}

	/**
	 * Passing null restores the default close handler. A non-null listener must call dismiss
	 * itself to close the dialog.
	 */
	public void setOkListener(OnClickListener okListener) {
		this.okListener = okListener;
		if (okListener != null) {
			btnOk.setOnClickListener(okListener);
		} else {
			btnOk.setOnClickListener(listener);
		}
	}

	public void setCancelListener(OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		if (cancelListener != null) {
			btnCancel.setOnClickListener(cancelListener);
		} else {
			btnCancel.setOnClickListener(listener);
		}
	}

	/**
	 * The description starts hidden, and this is the call that reveals it.
	 */
	public void setDesc(String desc) {
		this.descView.setVisibility(View.VISIBLE);
		this.descView.setText(desc);
	}

	/**
	 * Replaces every existing filter with one length limit. For example, with len 8, a pasted
	 * 12-character string is cut to its first 8 characters.
	 */
	public void setEditMaxLength(int len) {
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(len);
		this.editView.setFilters(fArray);
	}

	/**
	 * Unlike setDesc, this does not change visibility, so the text appears only if setDesc was
	 * called earlier.
	 */
	public void setDescHtml(String desc) {
		Spanned spanned = Html.fromHtml(desc);
		this.descView.setText(spanned);
	}

	public void setSingleLine(boolean singleLine) {
		this.editView.setSingleLine(singleLine);
	}

	/**
	 * Focuses the field, attaches the fade animation from the dialog's context, then calls
	 * gApp.onShake with 120.
	 */
	public void onEditNullAnim() {
		this.editView.setFocusable(true);
		this.editView.setFocusableInTouchMode(true);
		this.editView.requestFocus();

		Animation anim = AnimationUtils.loadAnimation(dialog.getContext(),
				R.anim.anim_fade);
		this.editView.setAnimation(anim);

		gApp.onShake(120);
	}

	private void onSetStyle() {
		dialog.getWindow().setWindowAnimations(R.style.dlg_anim);
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.3f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
		// The feature request is still valid here, because content is set only afterwards in
		// onPrepareView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public boolean isShow() {
		return isShow;
	}

	public void dismiss() {
		isShow = false;
		dialog.dismiss();
	}

	/**
	 * The first call selects the whole text, the second collapses the cursor to the start, and
	 * select-all-on-focus makes the text fully selected when the field gains focus. editTxt must
	 * be non-null here because its length is read.
	 */
	public void show() {
		isShow = true;

		// set selected all
		editView.setSelection(0, editTxt.length());
		editView.setSelection(0);
		editView.setSelectAllOnFocus(true);

		dialog.show();
	}

	public CustomEditDialog(String deftxt, Activity mActivity) {
		gApp.onSetLanguage(gApp.getLocalLanguage());
		this.editTxt = deftxt;
		this.activity = mActivity;
		dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		onSetStyle();
		onPrepareView();
	}

	private void onPrepareView() {
		// Sets the same window animation that onSetStyle already applied.
		dialog.getWindow().setWindowAnimations(R.style.dlg_anim);
		dialog.setContentView(R.layout.widget_dialog_edit);
		editView = (EditText) dialog.findViewById(R.id.dlg_edit_txt);
		btnOk = (Button) dialog.findViewById(R.id.dlg_edit_btn_ok);
		btnCancel = (Button) dialog.findViewById(R.id.dlg_edit_btn_cancel);
		descView = (TextView) dialog.findViewById(R.id.dlg_edit_desc);
		// The watcher is attached before setText, so the initial text also passes through it into
		// editTxt.
		editView.addTextChangedListener(onEditWatcher);
		editView.setText(editTxt);
		editView.setHint(editHint);

		descView.setVisibility(View.GONE);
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

		// Returning false leaves Back and every other key to the Dialog's default handling.
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				return false;
			}
		});

	}
}

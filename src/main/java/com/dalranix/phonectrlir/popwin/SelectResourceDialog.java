/*
 * Wraps a translucent, untitled dialog offering local, server and cancel buttons, built in full by
 * the constructor. Cancel, and the local and server buttons until their setters run, use a shared
 * listener that only dismisses. isShow changes only through this class's show and dismiss.
 */
package com.dalranix.phonectrlir.popwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.privaria.remote.R;
import com.dalranix.phonectrlir.global.GlobalValue;

public class SelectResourceDialog {
	private boolean isShow = false;
	private Activity activity = null;
	private View.OnClickListener localListener = null;
	private View.OnClickListener servListener = null;
	private Button btnServ, btnLocal, btnCancel;
	private Dialog dialog = null;
	public SelectResourceDialog(Activity act){
		GlobalValue.getInstance().onSetLanguage(GlobalValue.getInstance().getLocalLanguage());
		this.activity = act;
		// onSetStyle must run before onPrepareView, because requestWindowFeature has to be called
		// before setContentView or Android throws.
		dialog = new Dialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar);
		onSetStyle();
		onPrepareView();
	}
	
	public boolean isShow(){
		return this.isShow;
	}
	
	/**
	 * Rebinds the button directly, since onPrepareView already ran during construction while both
	 * listeners were still null.
	 */
	public void setLocalListener(View.OnClickListener listener){
		this.localListener = listener;
		btnLocal.setOnClickListener(localListener);
	}
	
	public void setServListener(View.OnClickListener listener){
		this.servListener = listener;
		btnServ.setOnClickListener(servListener);
	}
	
	public void dismiss(){
		this.isShow = false;
		dialog.dismiss();
	}
	
	public void show(){
		this.isShow = true;
		dialog.show();
	}
	
	private void onSetStyle(){
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.dlg_anim);
	    WindowManager.LayoutParams lp= dialog.getWindow().getAttributes();
	    // Darkens what lies behind the dialog by 30 percent; FLAG_DIM_BEHIND is what makes the
	    // amount take effect.
	    lp.dimAmount= 0.30f;
	    dialog.getWindow().setAttributes(lp);
	    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	private void onPrepareView(){
		dialog.setContentView(R.layout.widget_dialog_selectresource);
		
		btnLocal = dialog.findViewById(R.id.dlg_selectresource_local);
		btnServ = dialog.findViewById(R.id.dlg_selectresource_serv);
		btnCancel = dialog.findViewById(R.id.dlg_selectresource_cancel);
		
		btnCancel.setOnClickListener(listener);
		if (null != localListener)
			btnLocal.setOnClickListener(localListener);
		else
			btnLocal.setOnClickListener(listener);
		if (null != servListener)
			btnServ.setOnClickListener(servListener);
		else
			btnServ.setOnClickListener(listener);
		
		// Returning false leaves every key, back included, to the dialog's default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event){
				return false;
			}
		});  
	}
	
	/**
	 * Field initializers run before the constructor body, so this is already set when
	 * onPrepareView binds it.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){
		public void onClick(View v) {
			dismiss();
		}
	};
}

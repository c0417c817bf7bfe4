/*
 * Turns telephony call-state callbacks into the shared phone-call flag on GlobalValue: idle clears
 * it, while off-hook and ringing set it. Each change is logged through GlobalDebug before the base
 * handler runs.
 */
package com.dalranix.phonectrlir.broadcast;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dalranix.phonectrlir.global.GlobalDebug;
import com.dalranix.phonectrlir.global.GlobalValue;

public class MyPhoneStateListener extends PhoneStateListener {
	private GlobalValue gApp = GlobalValue.getInstance();
	
	/* 获取来复电号码 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// A state matching no case leaves the flag unchanged and logs this empty string.
		String str = "";

		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			str += " 手机空闲起来了 ";
			gApp.setPhoneCall(false);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			str += " 电话被挂起了 ";
			gApp.setPhoneCall(true);
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			str += " 手机铃声响了，来电号码:" + incomingNumber;
			gApp.setPhoneCall(true);
			break;
		}
		GlobalDebug.getInstance().debug(str);

		super.onCallStateChanged(state, incomingNumber);
	}
}

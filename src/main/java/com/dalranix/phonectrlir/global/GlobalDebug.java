package com.dalranix.phonectrlir.global;

import android.util.Log;

/**
 * Debug log of the whole application, written only while GlobalDefine.isDebug is on.
 */
public class GlobalDebug {
	private static final String TAG = "phonectrlir";
	private static GlobalDebug _instance = new GlobalDebug();
	
	public static GlobalDebug getInstance(){
		return _instance;
	}
	
	/**
	 * print out debug information
	 * @param msg debug information, may be null (e.getMessage())
	 */
	public void debug(String msg){
		if(GlobalDefine.isDebug){
			Log.d(TAG, String.valueOf(msg));
		}
	}
}

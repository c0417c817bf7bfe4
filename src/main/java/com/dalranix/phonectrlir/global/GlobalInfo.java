package com.dalranix.phonectrlir.global;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Version of the installed application, as the manifest gives it.
 */
public class GlobalInfo {
	
	/**
	 * get application version name
	 * @return version name, "" when the package can not be read
	 */
	public static String getVerName(Context context){
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			GlobalDebug.getInstance().debug(e.getMessage());
			return "";
		}
	}
	
	/**
	 * get application version code
	 * @return version code, 0 when the package can not be read
	 */
	public static int getVerCode(Context context){
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			GlobalDebug.getInstance().debug(e.getMessage());
			return 0;
		}
	}
}

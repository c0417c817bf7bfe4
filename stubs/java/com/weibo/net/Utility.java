package com.weibo.net;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Stand-in, not Sina's Weibo SDK: reads the parameters a redirect URL carries.
 */
public class Utility {
	/**
	 * The query and fragment parameters of url, decoded: "http://cb/#access_token=T&uid=1" gives
	 * access_token=T and uid=1.
	 */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int start = url.indexOf('?');
		if (start < 0 || (url.indexOf('#') >= 0 && url.indexOf('#') < start))
			start = url.indexOf('#');
		if (start < 0)
			return values;
		for (String pair : url.substring(start + 1).split("[&#]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					values.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return values;
	}
}

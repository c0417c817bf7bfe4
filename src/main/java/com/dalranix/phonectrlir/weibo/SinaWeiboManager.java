package com.dalranix.phonectrlir.weibo;

import android.content.Context;
import android.net.Uri;

import com.weibo.net.Weibo;

import java.net.URI;

/**
 * Sina Weibo sign-in for ShareSinaAuthActivity.
 */
public class SinaWeiboManager {
	
	/**
	 * get the OAuth2 authorize page of the Weibo server (Weibo.SERVER's host); after sign-in it
	 * redirects to Weibo.getInstance().getRedirectUrl() with access_token, uid and expires_in, or
	 * with error and error_code
	 * @param context caller
	 * @return authorize URL
	 */
	public static String getOauthURL(Context context){
		String authorize = URI.create(Weibo.SERVER).resolve("/oauth2/authorize").toString();
		return Uri.parse(authorize).buildUpon()
				.appendQueryParameter("client_id", Weibo.getAppKey())
				.appendQueryParameter("response_type", "token")
				.appendQueryParameter("redirect_uri", Weibo.getInstance().getRedirectUrl())
				.appendQueryParameter("display", "mobile")
				.build().toString();
	}
}

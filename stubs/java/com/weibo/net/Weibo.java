/*
 * Answers requests without a network: a POST is appended to posts and gets the list size as its id
 * (first post: 1); any other method answers screen_name "user" plus the uid.
 */
package com.weibo.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not Sina's Weibo SDK: a plain Weibo service on no network. users/show answers a
 * screen name; every POST (a status) is accepted and kept in posts, as "<url> <parameters>".
 */
public class Weibo {
	public static final String SERVER = "https://weibo-api.example/2/";
	public static final List<String> posts = new ArrayList<String>();
	private static Weibo instance = new Weibo();
	private AccessToken accessToken = null;

	public static Weibo getInstance() {
		return instance;
	}

	public static String getAppKey() {
		return "YOUR_SINA_APP_KEY";
	}

	public static String getAppSecret() {
		return "YOUR_SINA_APP_SECRET";
	}

	public String getRedirectUrl() {
		return "http://www.remote-app.example/sina_callback";
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			AccessToken token) throws WeiboException {
		try {
			JSONObject answer = new JSONObject();
			if ("POST".equals(httpMethod)) {
				synchronized (posts) {
					posts.add(url + " " + params);
					answer.put("id", posts.size());
				}
				answer.put("text", params.get("status"));
			} else {
				answer.put("id", params.get("uid"));
				answer.put("screen_name", "user" + params.get("uid"));
			}
			return answer.toString();
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage(), 500);
		}
	}
}

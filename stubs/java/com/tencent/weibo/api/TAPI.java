package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not Tencent's Weibo SDK: posting to Tencent Weibo on no network. A post with a signed-in
 * OAuthV2 is accepted and kept in posts, as "<content>" or "<content> pic=<picpath>", and answered
 * with ret 0; without a sign-in the answer is ret 3.
 */
public class TAPI {
	public static final List<String> posts = new ArrayList<String>();

	public String add(OAuthV2 oAuth, String content) {
		return post(oAuth, content);
	}

	public String addPic(OAuthV2 oAuth, String content, String picpath) {
		return post(oAuth, content + " pic=" + picpath);
	}

	private static String post(OAuthV2 oAuth, String post) {
		if (oAuth == null || oAuth.getStatus() != 0)
			return "{\"ret\":3,\"msg\":\"not signed in\"}";
		synchronized (posts) {
			posts.add(post);
		}
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}
}

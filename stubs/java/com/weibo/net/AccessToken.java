package com.weibo.net;

/**
 * Stand-in, not Sina's Weibo SDK: the token a sign-in gave, with the app secret.
 */
public class AccessToken {
	private String token;
	private String secret;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}
}

package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/**
 * Stand-in, not Tencent's Weibo SDK: the outcome of a Tencent Weibo sign-in (status 0 = signed in).
 */
public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;
	int status = -1;

	public int getStatus() {
		return status;
	}
}

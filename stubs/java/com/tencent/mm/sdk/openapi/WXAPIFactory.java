package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not Tencent's WeChat SDK: makes the link to a plain WeChat that takes every message;
 * what was sent is kept in sent, in order.
 */
public class WXAPIFactory {
	public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				synchronized (sent) {
					sent.add(req);
				}
				return true;
			}
		};
	}
}

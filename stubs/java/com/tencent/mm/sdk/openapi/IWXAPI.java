package com.tencent.mm.sdk.openapi;

/**
 * Stand-in, not Tencent's WeChat SDK: the link to WeChat.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}

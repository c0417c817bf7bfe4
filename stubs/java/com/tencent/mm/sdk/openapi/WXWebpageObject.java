package com.tencent.mm.sdk.openapi;

/**
 * Stand-in, not Tencent's WeChat SDK: web page content of a message.
 */
public class WXWebpageObject {
	public String webpageUrl;
}

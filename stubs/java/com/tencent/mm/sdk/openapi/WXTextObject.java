package com.tencent.mm.sdk.openapi;

/**
 * Stand-in, not Tencent's WeChat SDK: text content of a message.
 */
public class WXTextObject {
	public String text;
}

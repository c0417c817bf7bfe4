package com.tencent.mm.sdk.openapi;

/**
 * Stand-in, not Tencent's WeChat SDK: a message with its content object (WXTextObject,
 * WXImageObject or WXWebpageObject).
 */
public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public Object mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}

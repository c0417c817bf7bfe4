package com.tencent.mm.sdk.openapi;

/**
 * Stand-in, not Tencent's WeChat SDK: image content of a message, given as a file path.
 */
public class WXImageObject {
	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}

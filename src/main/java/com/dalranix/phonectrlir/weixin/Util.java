package com.dalranix.phonectrlir.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for the WeChat messages of SendToWX.
 */
public class Util {
	
	/**
	 * @param bmp bitmap to send (thumbnail)
	 * @param needRecycle recycle the bitmap once it is compressed
	 * @return the bitmap as PNG bytes
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle){
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if(needRecycle){
			bmp.recycle();
		}
		return output.toByteArray();
	}
}

package com.dalranix.phonectrlir.http;

import java.security.MessageDigest;

/**
 * MD5 key of the server packets (PackBase, UnPackBase).
 */
public class MD5 {
	
	/**
	 * @param text text to digest
	 * @param charset charset of the text's bytes
	 * @return lowercase hex MD5 of the text, "" when the charset is unknown
	 */
	public static String encrypt(String text, String charset){
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for(byte b : digest){
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}

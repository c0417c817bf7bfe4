package com.weibo.net;

/**
 * Stand-in, not Sina's Weibo SDK: an error the service answered, with its code.
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;
	private int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}
}

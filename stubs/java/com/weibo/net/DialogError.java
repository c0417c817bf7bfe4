package com.weibo.net;

/**
 * Stand-in, not Sina's Weibo SDK: a page of the sign-in dialog that failed to load.
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String failingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}
}

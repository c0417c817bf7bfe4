/*
 * Builds the request for command 1002 with mId and keyCode elements. With mId 3 and keyCode "b",
 * the body is <mId>3</mId><keyCode>b</keyCode>.
 */
package com.dalranix.phonectrlir.http;

public class P1002TestKeyPulsePack extends PackBase {

	private int mId;
	private String keyCode; 	
	
	public P1002TestKeyPulsePack(String kongid)
	{
		super.setKongId(kongid);
		// An empty start makes an unset key code appear as <keyCode></keyCode>, not as the text
		// null.
		keyCode = "";
	}	
	@Override
	public int getCommand() {
		return 1002;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("<mId>").append(mId).append("</mId>");
		strBuf.append("<keyCode>").append(keyCode).append("</keyCode>");
		return strBuf;
	}
	
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getKeyCode() {
		return keyCode;
	}
	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}
	
}

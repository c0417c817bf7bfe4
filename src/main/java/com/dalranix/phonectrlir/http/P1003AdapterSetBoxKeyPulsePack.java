/*
 * Builds the request for command 1003 with prvId and keyCode elements. With prvId 7 and keyCode
 * "c", the body is <prvId>7</prvId><keyCode>c</keyCode>.
 */
package com.dalranix.phonectrlir.http;

public class P1003AdapterSetBoxKeyPulsePack extends PackBase {


	private int prvId;
	private String keyCode;
	
	public P1003AdapterSetBoxKeyPulsePack(String kongid)
	{
		super.setKongId(kongid);	
		// Prevents the literal text null from reaching the body when setKeyCode is never called.
		keyCode = "";
	}	
	@Override
	public int getCommand() {
		return 1003;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("<prvId>").append(prvId).append("</prvId>");
		strBuf.append("<keyCode>").append(keyCode).append("</keyCode>");		
		return strBuf;
	}
	public int getPrvId() {
		return prvId;
	}
	
	public void setPrvId(int prvId) {
		this.prvId = prvId;
	}
		
	public String getKeyCode() {
		return keyCode;
	}
	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	
}

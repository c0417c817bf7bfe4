/*
 * Builds the request for command 1001, carrying the kong id plus d_mf_id and keyCode elements.
 * With dMfId 12 and keyCode "a", the body is <d_mf_id>12</d_mf_id><keyCode>a</keyCode>.
 */
package com.dalranix.phonectrlir.http;

public class P1001AdapterKeyPulsePack extends PackBase {

	private int dMfId;
	private String keyCode;
	
	public P1001AdapterKeyPulsePack(String kongid)
	{
		super.setKongId(kongid);
		// Starting at "" sends an unset key code as an empty element, not the text "null" that
		// StringBuffer would append.
		keyCode = "";
	}	
	@Override
	public int getCommand() {
		return 1001;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("<d_mf_id>").append(dMfId).append("</d_mf_id>");
		strBuf.append("<keyCode>").append(keyCode).append("</keyCode>");
		return strBuf;
	}

	public int getdMfId() {
		return dMfId;
	}

	public void setdMfId(int dMfId) {
		this.dMfId = dMfId;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}	

}

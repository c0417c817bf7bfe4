/*
 * Builds the request for command 1007. The body is empty, leaving only what PackBase adds for the
 * kong id.
 */
package com.dalranix.phonectrlir.http;

public class P1007ProvincePack extends PackBase {
	
	public P1007ProvincePack(String kongid)
	{
		super.setKongId(kongid);
	}	
	@Override
	public int getCommand() {
		return 1007;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");
		return strBuf;
	}

}

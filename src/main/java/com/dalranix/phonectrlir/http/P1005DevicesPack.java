/*
 * Builds the request for command 1005. Its body is empty, so only what PackBase builds from the
 * kong id is sent.
 */
package com.dalranix.phonectrlir.http;

public class P1005DevicesPack extends PackBase {
	
	public P1005DevicesPack(String kongid)
	{
		super.setKongId(kongid);
	}	
	@Override
	public int getCommand() {
		return 1005;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");

		return strBuf;	
	}

}

/*
 * Parses the reply to command 8001 into an activation status and a maximum count.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

public class P8001DevActivationUnPack extends UnPackBase
{
	private int kongStatus;
	/**
	 * Starts at 5 and keeps that value when the body is not parsed, so callers see 5 after a
	 * rejected or mismatched reply.
	 */
	private int kongMaxNum = 5;
	@Override
	public int getCommand() 
	{
		
		return 8001;
	}

	@Override
	protected void unPackBody(String recPack) 
	{
		CustomXmlParse xmlReader = new CustomXmlParse();
		kongStatus = Integer.valueOf(xmlReader.getValue(recPack, "body", "status"));
		kongMaxNum = Integer.valueOf(xmlReader.getValue(recPack, "body", "maxnum"));

	}

	public int getKongStatus() {
		return kongStatus;
	}

	public int getKongMaxNum() {
		return kongMaxNum;
	}

	
}

/*
 * Parses the maxnum element of the command 8002 reply into kongMaxNum, which otherwise keeps its
 * default of 5.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

public class P8002KongMaxNumUnPack extends UnPackBase
{
	private int kongMaxNum = 5;
	@Override
	public int getCommand() 
	{
		
		return 8002;
	}

	@Override
	protected void unPackBody(String recPack) 
	{
		CustomXmlParse xmlReader = new CustomXmlParse();
		kongMaxNum = Integer.valueOf(xmlReader.getValue(recPack, "body", "maxnum"));

	}

	public int getKongMaxNum() {
		return kongMaxNum;
	}
}

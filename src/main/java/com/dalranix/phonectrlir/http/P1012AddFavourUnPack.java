/*
 * Reads the reply to command 1012: after UnPackBase.unPack has checked the digest and a zero
 * return code, the body's result element is parsed into an int.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

public class P1012AddFavourUnPack extends UnPackBase
{
	private int result;
	@Override
	public int getCommand() 
	{
		return 1012;
	}

	@Override
	protected void unPackBody(String recPack) 
	{	
		CustomXmlParse xmlReader = new CustomXmlParse();
		//添加收藏结果返回
		result = Integer.valueOf(xmlReader.getValue(recPack, "body", "result"));
	}

	public int getResult() {
		return result;
	}

}

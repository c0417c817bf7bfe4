/*
 * Parses the reply to command 1015, reading the tencent and sina counts from the body the same way
 * as the 1014 reply.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

public class P1015AddWBCountUnPack extends UnPackBase
{
	private long TencentCount = 0, SinaCount = 0;
	@Override
	public int getCommand() 
	{
		
		return 1015;
	}

	@Override
	protected void unPackBody(String recPack) 
	{
		CustomXmlParse xmlReader = new CustomXmlParse();
		//分享到腾讯微博的计数
		TencentCount = Long.valueOf(xmlReader.getValue(recPack, "body", "tencent"));
		//分享到新浪微博的计数
		SinaCount = Long.valueOf(xmlReader.getValue(recPack, "body", "sina"));

	}
	public long getTencentCount() {
		return TencentCount;
	}
	public long getSinaCount() {
		return SinaCount;
	}	
}

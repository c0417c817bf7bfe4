/*
 * Parses the reply to command 1016 into the mId the server returns and its count.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

public class P1016GetMidKeyPlusCountUnPack extends UnPackBase
{
	/**
	 * Both read 0 if the body was skipped because of a digest mismatch or a nonzero code.
	 */
	private int mId = 0, count = 0;
	@Override
	public int getCommand() 
	{
		
		return 1016;
	}

	@Override
	protected void unPackBody(String recPack) 
	{
		CustomXmlParse xmlReader = new CustomXmlParse();
		mId = Integer.valueOf(xmlReader.getValue(recPack, "body", "mId"));
		count = Integer.valueOf(xmlReader.getValue(recPack, "body", "count"));

	}
	public int getMId() {
		return mId;
	}
	public int getCount() {
		return count;
	}
}

/*
 * Request for command 1016 that sends one mId value in the body; if setMId is not called before
 * pack(), 0 is sent.
 */
package com.dalranix.phonectrlir.http;

public class P1016GetMidKeyPlusCountPack extends PackBase
{
	private int mId;
    public P1016GetMidKeyPlusCountPack(String kongid) 
	{
		super.setKongId(kongid);
	}

	@Override
	public int getCommand() 
	{
		return 1016;
	}

	@Override
	protected StringBuffer packBody() 
	{
		StringBuffer sb = new StringBuffer("");
		sb.append("<mId>").append(mId).append("</mId>");
		return sb;
	}
	
	public void setMId(int id){
		mId = id;
	}
}

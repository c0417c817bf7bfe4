/*
 * Builds the request for command 1004: the kong id plus one mId element. For example, mId 5 gives
 * <mId>5</mId>.
 */
package com.dalranix.phonectrlir.http;

public class P1004KeyMapPack extends PackBase {

	/**
	 * Stays 0 if setMId is never called.
	 */
	private int mId;
	
	public P1004KeyMapPack(String kongid)
	{
		super.setKongId(kongid);		
	}	
	@Override
	public int getCommand() {
		return 1004;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("<mId>").append(mId).append("</mId>");
		return strBuf;
	}

	public int getMId() {
		return mId;
	}

	public void setMId(int id) {
		mId = id;
	}	

}

/*
 * Builds the request for command 1000, passing the kong id to the base class and one mId element
 * in the body. For example, mId 5 gives <mId>5</mId>.
 */
package com.dalranix.phonectrlir.http;

public class P1000KeyPulsePack extends PackBase {

	/**
	 * Stays 0 unless setMId is called before packing.
	 */
	private int mId;
	
	public P1000KeyPulsePack(String kongid)
	{
		super.setKongId(kongid);		
	}	
	@Override
	public int getCommand() {
		return 1000;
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

/*
 * Builds the request for command 1008 with a single prvId element. For example, prvId 7 gives
 * <prvId>7</prvId>.
 */
package com.dalranix.phonectrlir.http;

public class P1008CityPack extends PackBase {

	/**
	 * Stays 0 unless setPrvId is called before packing.
	 */
	private int prvId;
	
	public P1008CityPack(String kongid)
	{
		super.setKongId(kongid);
	}	
	@Override
	public int getCommand() {
		return 1008;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("<prvId>").append(prvId).append("</prvId>");
		return strBuf;
	}

	public int getPrvId() {
		return prvId;
	}

	public void setPrvId(int prvId) {
		this.prvId = prvId;
	}


}

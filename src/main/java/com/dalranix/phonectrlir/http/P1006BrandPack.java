/*
 * Builds the request for command 1006 with a single devId element. For example, devId 1 gives
 * <devId>1</devId>.
 */
package com.dalranix.phonectrlir.http;

public class P1006BrandPack extends PackBase {

	/**
	 * Stays 0 unless setDevId is called before packing.
	 */
	private int devId;
	
	public P1006BrandPack(String kongid)
	{
		super.setKongId(kongid);
	}	
	@Override
	public int getCommand() {
		return 1006;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("<devId>").append(devId).append("</devId>");
		return strBuf;
	}

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}


}

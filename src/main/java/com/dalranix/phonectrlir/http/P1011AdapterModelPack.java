/*
 * Builds the request for command 1011 with one d_mf_id element. For example, dMfId 12 gives
 * <d_mf_id>12</d_mf_id>.
 */
package com.dalranix.phonectrlir.http;

public class P1011AdapterModelPack extends PackBase {

	/**
	 * Stays 0 unless setdMfId is called before packing.
	 */
	private int dMfId;

	public P1011AdapterModelPack(String kongid)
	{
		super.setKongId(kongid);

	}	
	@Override
	public int getCommand() {
		return 1011;
	}

	@Override
	protected StringBuffer packBody() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("<d_mf_id>").append(dMfId).append("</d_mf_id>");
		return strBuf;
	}
	
	public int getdMfId() {
		return dMfId;
	}

	public void setdMfId(int dMfId) {
		this.dMfId = dMfId;
	}
}

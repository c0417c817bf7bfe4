/*
 * Builds the request for command 1009 with one d_mf_id element. For example, dMfId 12 gives
 * <d_mf_id>12</d_mf_id>.
 */
package com.dalranix.phonectrlir.http;

public class P1009ModelPack extends PackBase {

	/**
	 * Stays 0 unless setdMfId is called before packing.
	 */
	private int dMfId;
	public P1009ModelPack(String kongid)
	{
		super.setKongId(kongid);
	}	
	@Override
	public int getCommand() {
		return 1009;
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

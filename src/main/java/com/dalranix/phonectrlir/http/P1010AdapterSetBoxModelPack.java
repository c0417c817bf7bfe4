/*
 * Builds the request for command 1010 with one prvId element. For example, prvId 7 gives
 * <prvId>7</prvId>.
 */
package com.dalranix.phonectrlir.http;

public class P1010AdapterSetBoxModelPack extends PackBase {

	/**
	 * Stays 0 unless setPrvId is called before the pack is built.
	 */
	private int prvId;

	public P1010AdapterSetBoxModelPack(String kongid)
	{
		super.setKongId(kongid);
	}	
	@Override
	public int getCommand() {
		return 1010;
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

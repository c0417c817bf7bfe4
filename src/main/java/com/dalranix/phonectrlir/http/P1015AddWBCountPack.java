/*
 * Request for command 1015 reporting which of two share targets were used, set through setWBStatus
 * before pack().
 */
package com.dalranix.phonectrlir.http;

public class P1015AddWBCountPack extends PackBase
{
	private boolean sinaWB = false, tencentWB = false;
    public P1015AddWBCountPack(String kongid) 
	{
		super.setKongId(kongid);
	}

	@Override
	public int getCommand() 
	{
		return 1015;
	}

	@Override
	protected StringBuffer packBody() 
	{
		StringBuffer sb = new StringBuffer("");
		int sinaRet, tencentRet;
		// Booleans go out as 1 or 0, so setWBStatus(true, false) yields
		// <sina>1</sina><tencent>0</tencent>.
		sinaRet = sinaWB ? 1 : 0;
		tencentRet = tencentWB ? 1 : 0;
		sb.append("<sina>").append(sinaRet).append("</sina>");
		sb.append("<tencent>").append(tencentRet).append("</tencent>");
		return sb;
	}
	public void setWBStatus(boolean sinaWB, boolean tencentWB){
		this.sinaWB = sinaWB;
		this.tencentWB = tencentWB;
	}
}

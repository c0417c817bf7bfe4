/*
 * Request for command 8000 whose body carries the system type from GlobalDefine.APP_TYPE;
 * P8000AppUpdateUnPack reads the reply.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.global.GlobalDefine;

public class P8000AppUpdatePack extends PackBase
{
    public P8000AppUpdatePack(String kongid) 
	{
		super.setKongId(kongid);
	}

	@Override
	public int getCommand() 
	{
		return 8000;
	}

	@Override
	protected StringBuffer packBody() 
	{
		StringBuffer sb = new StringBuffer("");
		sb.append("<system>").append(GlobalDefine.APP_TYPE).append("</system>");
		return sb;
	}
}

/*
 * Request for command 1014 with an empty body; the counts come back through P1014GetWBCountUnPack.
 */
package com.dalranix.phonectrlir.http;

public class P1014GetWBCountPack extends PackBase
{
	public P1014GetWBCountPack(String kongid) 
	{
		super.setKongId(kongid);
		
				
	}

	@Override
	public int getCommand() 
	{
		
		return 1014;
	}

	@Override
	protected StringBuffer packBody() 
	{
		StringBuffer sb = new StringBuffer("");
		return sb;				
	}
	

}

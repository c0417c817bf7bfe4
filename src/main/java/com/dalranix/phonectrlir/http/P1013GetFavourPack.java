/*
 * Request for command 1013 with no body fields, so pack() sends an empty <body></body> after the
 * signed head.
 */
package com.dalranix.phonectrlir.http;

public class P1013GetFavourPack extends PackBase
{
	public P1013GetFavourPack(String kongid) 
	{
		super.setKongId(kongid);
		
				
	}

	@Override
	public int getCommand() 
	{
		
		return 1013;
	}

	@Override
	protected StringBuffer packBody() 
	{
		StringBuffer sb = new StringBuffer("");
		return sb;				
	}
	

}

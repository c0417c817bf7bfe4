/*
 * Request for command 8002 with an empty body, asking for the maximum count that
 * P8002KongMaxNumUnPack reads.
 */
package com.dalranix.phonectrlir.http;

public class P8002KongMaxNumPack extends PackBase
{
	
   public P8002KongMaxNumPack(String kongid) 
	{
		super.setKongId(kongid);
		
				
	}

	@Override
	public int getCommand() 
	{
		
		return 8002;
	}

	@Override
	protected StringBuffer packBody() 
	{
		StringBuffer sb = new StringBuffer("");
		return sb;				
	}
}

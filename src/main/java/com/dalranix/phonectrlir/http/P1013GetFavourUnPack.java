/*
 * Reads the reply to command 1013 by handing the whole received text to
 * CustomXmlParse.getFavourValue, which builds the favourite list.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.FavourModelEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1013GetFavourUnPack extends UnPackBase
{
	/**
	 * Stays null until unPackBody runs, which happens only when the digest matches and the return
	 * code is 0.
	 */
	private List<FavourModelEntity> favourList = null;
	@Override
	public int getCommand() 
	{
		
		return 1013;
	}

	@Override
	protected void unPackBody(String recPack) 
	{	
		CustomXmlParse xmlReader = new CustomXmlParse();
		//收藏列表返回
		favourList = xmlReader.getFavourValue(recPack);

	}

	public List<FavourModelEntity> getFavourList() {
		return favourList;
	}
}

/*
 * Handles the reply to command 1008. It is parsed with getBrandValue, so the cities come back as
 * BrandEntity items.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.BrandEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1008CityUnPack extends UnPackBase {
	/**
	 * Null until unPackBody runs.
	 */
	private List<BrandEntity> cityList = null;
	@Override
	public int getCommand() {
		return 1008;
	}

	@Override
	protected void unPackBody(String recPack) {
	    CustomXmlParse xmlReader = new CustomXmlParse();
	    cityList = xmlReader.getBrandValue(recPack);
	}

	public List<BrandEntity> getCityList(){
		return cityList;
	}
	
}

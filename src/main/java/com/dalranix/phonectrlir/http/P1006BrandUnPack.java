/*
 * Handles the reply to command 1006: the received text is parsed with getBrandValue and kept as a
 * BrandEntity list.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.BrandEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1006BrandUnPack extends UnPackBase {
	/**
	 * Null until unPackBody runs.
	 */
	private List<BrandEntity> brandList = null;
	@Override
	public int getCommand() {
		return 1006;
	}

	@Override
	protected void unPackBody(String recPack) {
	    CustomXmlParse xmlReader = new CustomXmlParse();
	    brandList = xmlReader.getBrandValue(recPack);
	}

	public List<BrandEntity> getBrandList(){
		return brandList;
	}
}

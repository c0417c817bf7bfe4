/*
 * Handles the reply to command 1007: unPackBody parses the received text with getProvinceValue and
 * keeps the ProvinceEntity list it returns.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.ProvinceEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1007ProvinceUnPack extends UnPackBase {
	/**
	 * Null until a reply has been parsed, so callers that read it early get null.
	 */
	private List<ProvinceEntity> provinceList = null;
	
	@Override
	public int getCommand() {
		return 1007;
	}

	@Override
	protected void unPackBody(String recPack) {
	    CustomXmlParse xmlReader = new CustomXmlParse();
	    provinceList = xmlReader.getProvinceValue(recPack);		
	}
	
	public List<ProvinceEntity> getProvinceList(){
		return provinceList;
	}

}

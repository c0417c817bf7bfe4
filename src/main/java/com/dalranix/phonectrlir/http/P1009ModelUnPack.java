/*
 * Handles the reply to command 1009, parsing it with getModelValue into ModelEntity items, as the
 * 1010 and 1011 replies are parsed.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.ModelEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1009ModelUnPack extends UnPackBase {
	/**
	 * Null until the reply is parsed.
	 */
	private List<ModelEntity> modelList = null;
	@Override
	public int getCommand() {
		return 1009;
	}

	@Override
	protected void unPackBody(String recPack) {
	    CustomXmlParse xmlReader = new CustomXmlParse();
	    modelList = xmlReader.getModelValue(recPack);
	}

	public List<ModelEntity> getModelList(){
		return modelList;
	}
	
}

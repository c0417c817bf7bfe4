/*
 * Handles the reply to command 1011, parsing the text with getModelValue into ModelEntity items,
 * as is done for 1009 and 1010.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.ModelEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1011AdapterModelUnPack extends UnPackBase {
	/**
	 * Null until a reply has been unpacked.
	 */
	private List<ModelEntity> modelList = null;
	@Override
	public int getCommand() {
		return 1011;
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

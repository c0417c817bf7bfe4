/*
 * Handles the reply to command 1004: unPackBody parses the text with a new CustomXmlParse via
 * getKeyMapValue and keeps the resulting key map list.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.KeyMapEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1004KeyMapUnPack extends UnPackBase{
	/**
	 * Null until unPackBody runs, and then returned as is by getKeyMapList.
	 */
	private List<KeyMapEntity> keyMapList = null;
	@Override
	public int getCommand() {
		return 1004;
	}

	@Override
	protected void unPackBody(String recPack) {
	    CustomXmlParse xmlReader = new CustomXmlParse();
	    keyMapList = xmlReader.getKeyMapValue(recPack);
	}

	public List<KeyMapEntity> getKeyMapList(){
		return keyMapList;
	}	
}

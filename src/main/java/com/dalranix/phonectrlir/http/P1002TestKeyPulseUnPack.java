/*
 * Handles the reply to command 1002, parsing it with getTestKeyPulseValue into TestKeyPulseEntity
 * items, the same shape used for 1001 and 1003.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.TestKeyPulseEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1002TestKeyPulseUnPack extends UnPackBase {
	/**
	 * Null before unPackBody runs.
	 */
	private List<TestKeyPulseEntity> keyPulseList = null;
	@Override
	public int getCommand() {
		return 1002;
	}

	@Override
	protected void unPackBody(String recPack) {
	    CustomXmlParse xmlReader = new CustomXmlParse();
	    keyPulseList = xmlReader.getTestKeyPulseValue(recPack);
	}

	public List<TestKeyPulseEntity> getKeyPulseList(){
		return keyPulseList;
	}
}

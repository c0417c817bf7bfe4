/*
 * Handles the reply to command 1003, parsing it with getTestKeyPulseValue into TestKeyPulseEntity
 * items, just as the 1001 and 1002 replies are parsed.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.TestKeyPulseEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1003AdapterSetBoxKeyPulseUnPack extends UnPackBase {
	
	/**
	 * Null until the reply has been unpacked.
	 */
	private List<TestKeyPulseEntity> keyPulseList = null;
	@Override
	public int getCommand() {
		return 1003;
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

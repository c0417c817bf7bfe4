/*
 * Handles the reply to command 1000: unPackBody gives the received text to a new CustomXmlParse
 * and keeps the key pulse list it returns.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.KeyPulseEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1000KeyPulseUnPack extends UnPackBase{
	/**
	 * Null until unPackBody runs, so getKeyPulseList returns null before any reply has been
	 * parsed.
	 */
	private List<KeyPulseEntity> keyPulseList = null;
	@Override
	public int getCommand() {
		return 1000;
	}

	@Override
	protected void unPackBody(String recPack) {
	    CustomXmlParse xmlReader = new CustomXmlParse();
	    keyPulseList = xmlReader.getKeyPulseValue(recPack);
	}

	public List<KeyPulseEntity> getKeyPulseList(){
		return keyPulseList;
	}	
}

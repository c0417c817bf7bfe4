/*
 * Handles the reply to command 1005: unPackBody parses the text with getDeviceValue and stores the
 * resulting DevicesEntity list.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.DevicesEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.util.List;

public class P1005DeviceUnPack extends UnPackBase {
	/**
	 * Stays null until a reply has been parsed.
	 */
	private List<DevicesEntity> deviceList = null;
	@Override
	public int getCommand() {
		return 1005;
	}

	@Override
	protected void unPackBody(String recPack) {
	    CustomXmlParse xmlReader = new CustomXmlParse();
	    deviceList = xmlReader.getDeviceValue(recPack);
	}

	public List<DevicesEntity> getDeviceList(){
		return deviceList;
	}
}

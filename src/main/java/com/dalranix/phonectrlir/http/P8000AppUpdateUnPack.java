/*
 * Parses the reply to command 8000 into a new UpdateInfoEntity filled from six body elements, all
 * kept as strings.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.entity.UpdateInfoEntity;
import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

public class P8000AppUpdateUnPack extends UnPackBase
{
	/**
	 * Null until a reply with a matching digest and code 0 is unpacked, so callers must check for
	 * null.
	 */
	private UpdateInfoEntity info = null;
	@Override
	public int getCommand() 
	{
		
		return 8000;
	}

	@Override
	protected void unPackBody(String recPack) 
	{
		info = new UpdateInfoEntity();
		CustomXmlParse xmlReader = new CustomXmlParse();
		//更新信息结果返回
		info.setAppname(xmlReader.getValue(recPack, "body", "appname"));
		info.setVersioncode(xmlReader.getValue(recPack, "body", "versioncode"));
		info.setVersionname(xmlReader.getValue(recPack, "body", "versionname"));
		info.setType(xmlReader.getValue(recPack, "body", "type"));
		info.setDesc(xmlReader.getValue(recPack, "body", "desc"));
		// The body element is named filename but is stored as the apk name.
		info.setApkname(xmlReader.getValue(recPack, "body", "filename"));

	}

	public UpdateInfoEntity getUpdateInfo() {
		return info;
	}

}

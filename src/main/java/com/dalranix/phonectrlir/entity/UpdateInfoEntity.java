/*
 * Plain holder of update details, with a getter and setter per field and no checks.
 */
package com.dalranix.phonectrlir.entity;

public class UpdateInfoEntity {
	private String appname;
	/**
	 * versioncode is a String while GlobalInfo.getVerCode returns an int, so comparing the two
	 * needs a parse first.
	 */
	private String versioncode;
	private String versionname;
	private String type;
	private String desc;
	private String apkname;
	
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getVersioncode() {
		return versioncode;
	}
	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	public String getVersionname() {
		return versionname;
	}
	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getApkname() {
		return apkname;
	}
	public void setApkname(String apkname) {
		this.apkname = apkname;
	}
}

/*
 * Describes one key by name and description, with two flags, isLearn and isExtKey, and an array of
 * pulse strings.
 */
package com.dalranix.phonectrlir.entity;

public class SelfLearnKeyEntity {
	private boolean isLearn = false;
	private boolean isExtKey = false;
	/**
	 * The name and description start as empty strings rather than null, while keyPulse starts
	 * null.
	 */
	private String keyName = "";
	private String keyDesc ="";
	private String[] keyPulse = null;
	
	public boolean isLearn() {
		return isLearn;
	}
	public void setLearn(boolean isLearn) {
		this.isLearn = isLearn;
	}

	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public String getKeyDesc() {
		return keyDesc;
	}
	public void setKeyDesc(String keyDesc) {
		this.keyDesc = keyDesc;
	}
	public String[] getKeyPulse() {
		return keyPulse;
	}
	/**
	 * The caller's array reference is stored as is, so later changes to that array show through
	 * getKeyPulse.
	 */
	public void setKeyPulse(String[] keyPulse) {
		this.keyPulse = keyPulse;
	}
	public boolean isExtKey() {
		return isExtKey;
	}
	public void setExtKey(boolean isExtKey) {
		this.isExtKey = isExtKey;
	}
}

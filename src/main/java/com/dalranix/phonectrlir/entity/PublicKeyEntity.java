/*
 * Holds a key's three names and its pulse string alongside two flags, isStudy and isSelect, each
 * with a plain getter and setter.
 */
package com.dalranix.phonectrlir.entity;

public class PublicKeyEntity {
	private String keyName;
	private String keyCName;
	private String keyEName;
	/**
	 * keyPulse stays null until setKeyPulse runs.
	 */
	private String keyPulse;
	/**
	 * Both flags start false; their setters drop the is prefix (setStudy, setSelect) while the
	 * getters keep it.
	 */
	private boolean isStudy = false;
	private boolean isSelect = false;

	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public String getKeyCName() {
		return keyCName;
	}
	public void setKeyCName(String keyCName) {
		this.keyCName = keyCName;
	}
	public String getKeyEName() {
		return keyEName;
	}
	public void setKeyEName(String keyEName) {
		this.keyEName = keyEName;
	}
	public boolean isStudy() {
		return isStudy;
	}
	public void setStudy(boolean isStudy) {
		this.isStudy = isStudy;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getKeyPulse() {
		return keyPulse;
	}
	public void setKeyPulse(String keyPulse) {
		this.keyPulse = keyPulse;
	}
}

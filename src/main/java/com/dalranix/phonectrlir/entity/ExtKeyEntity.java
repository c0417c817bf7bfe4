/*
 * Plain holder of one extra key's values, each field reached through a getter and setter with no
 * checks.
 */
package com.dalranix.phonectrlir.entity;

public class ExtKeyEntity {
	private int id;
	private String keyAlias;
	/**
	 * keyCode is a String, so a code is kept as the exact text given.
	 */
	private String keyCode;
	private String keyName;
	/**
	 * favourModelId reads 0 until set.
	 */
	private int favourModelId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getKeyAlias() {
		return keyAlias;
	}
	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}
	public String getKeyCode() {
		return keyCode;
	}
	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public int getFavourModelId() {
		return favourModelId;
	}
	public void setFavourModelId(int favourModelId) {
		this.favourModelId = favourModelId;
	}
}

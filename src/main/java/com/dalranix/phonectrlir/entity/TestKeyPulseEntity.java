/*
 * Plain holder of one key code and its pulse text for a model id.
 */
package com.dalranix.phonectrlir.entity;

public class TestKeyPulseEntity {
	private int mId;
	private String keyCode;
	private String keyPulse;
	
	/**
	 * The accessors are named getmId and setmId, keeping the field's m prefix.
	 */
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getKeyCode() {
		return keyCode;
	}
	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}
	public String getKeyPulse() {
		return keyPulse;
	}
	public void setKeyPulse(String keyPulse) {
		this.keyPulse = keyPulse;
	}
}

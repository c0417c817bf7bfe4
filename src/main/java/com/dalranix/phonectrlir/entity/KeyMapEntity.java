/*
 * Carries one key-mapping record made of int ids, a keyPublic int, three name strings and a memo,
 * each read and written through a matching getter and setter that performs no checks.
 */
package com.dalranix.phonectrlir.entity;

public class KeyMapEntity {
	/**
	 * The ids and keyPublic default to 0 and the strings to null until their setters run.
	 */
	private int keyMapId;
	private int modelId;
	private int keyPublic;
	private String keyName;
	private String keyCName;
	private String keyEName;
	private String keyMemo;
	/**
	 * extkeyFlag is the only field with an explicit initial value, 0, which is the same as Java's
	 * default for an int.
	 */
	private int extkeyFlag = 0;
	
	public int getKeyMapId() {
		return keyMapId;
	}
	public void setKeyMapId(int keyMapId) {
		this.keyMapId = keyMapId;
	}
	public int getModelId() {
		return modelId;
	}
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	public int getKeyPublic() {
		return keyPublic;
	}
	public void setKeyPublic(int keyPublic) {
		this.keyPublic = keyPublic;
	}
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
	public String getKeyMemo() {
		return keyMemo;
	}
	public void setKeyMemo(String keyMemo) {
		this.keyMemo = keyMemo;
	}

	public int getExtkeyFlag() {
		return extkeyFlag;
	}
	public void setExtkeyFlag(int extkeyFlag) {
		this.extkeyFlag = extkeyFlag;
	}
}

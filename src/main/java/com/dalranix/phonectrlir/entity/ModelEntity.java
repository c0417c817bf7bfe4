/*
 * Plain holder of one model's values, each read and written through its own getter and setter with
 * no checks; unset ints read 0 and unset Strings read null.
 */
package com.dalranix.phonectrlir.entity;

public class ModelEntity {
	private int id;
	private int dmfIndex;
	/**
	 * code is an int separate from id; neither setter touches the other field.
	 */
	private int code;
	/**
	 * isDim is an int, so any number is stored as given, not only 0 or 1.
	 */
	private int isDim;
	private String name;
	private String eName;
	private String cName;
	private String desc;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDmfIndex() {
		return dmfIndex;
	}
	public void setDmfIndex(int dmfIndex) {
		this.dmfIndex = dmfIndex;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getIsDim() {
		return isDim;
	}
	public void setIsDim(int isDim) {
		this.isDim = isDim;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEName() {
		return eName;
	}
	public void setEName(String eName) {
		this.eName = eName;
	}
	public String getCName() {
		return cName;
	}
	public void setCName(String cName) {
		this.cName = cName;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}

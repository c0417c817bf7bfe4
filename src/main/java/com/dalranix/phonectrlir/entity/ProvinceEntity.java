/*
 * Plain holder of one province's values, with a getter and setter per field and no checks.
 */
package com.dalranix.phonectrlir.entity;

public class ProvinceEntity {
	/**
	 * prvId is the only int and its key; this class has no field named id, unlike the other
	 * entities.
	 */
	private int prvId;
	private String name;
	private String eName;
	private String cName;
	private String desc;
	
	public int getPrvId() {
		return prvId;
	}
	public void setPrvId(int prvId) {
		this.prvId = prvId;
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

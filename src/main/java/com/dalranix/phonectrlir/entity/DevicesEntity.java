/*
 * Plain holder of one device type's values, with a getter and setter per field and no checks;
 * unset ints read 0 and unset Strings read null.
 */
package com.dalranix.phonectrlir.entity;

public class DevicesEntity {
	private int id;
	private String name;
	private String eName;
	private String cName;
	private String desc;
	/**
	 * isArea is stored as an int, so values other than 0 and 1 pass through unchanged.
	 */
	private int isArea;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public int getIsArea() {
		return isArea;
	}
	public void setIsArea(int isArea) {
		this.isArea = isArea;
	}
}

package com.dalranix.phonectrlir.entity;

/**
 * One key of a key panel layout (assets keymap_*.xml). POSITION is written as "x,y,w,h" integers.
 */
public class KeyLayoutEntity {
	private int id;
	private int x;
	private int y;
	private int w;
	private int h;
	private String key;
	private String desc;
	
	public int getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * Fills x, y, w and h from "x,y,w,h".
	 */
	public void setPosition(String position) {
		String[] v = position.trim().split(",");
		this.x = Integer.parseInt(v[0].trim());
		this.y = Integer.parseInt(v[1].trim());
		this.w = Integer.parseInt(v[2].trim());
		this.h = Integer.parseInt(v[3].trim());
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getW() {
		return w;
	}
	public int getH() {
		return h;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}

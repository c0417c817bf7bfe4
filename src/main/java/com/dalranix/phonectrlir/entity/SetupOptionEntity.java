/*
 * Models one row of a settings list: group and option text, optional sub-text, two colour strings,
 * a key name, an icon id and checkbox state. All of these are set and read through plain
 * accessors.
 */
package com.dalranix.phonectrlir.entity;

public class SetupOptionEntity {
	/**
	 * optionId and iconId start at -1 and every string starts empty, so a row built without
	 * setters holds these values rather than nulls.
	 */
	private int optionId = -1;
	private String groupTxt = "";
	private String optionTxt = "";
	/**
	 * Colours are kept as strings; nothing in this class parses or validates them.
	 */
	private String txtColor = "";
	private String optionSubTxt = "";
	private String subTxtColor = "";
	private String keyName = "";
	/**
	 * By default the checkbox is shown but unchecked.
	 */
	private boolean isShowCheckBox = true;
	private boolean isChecked = false;
	private int iconId = -1;
	/**
	 * This flag starts false, and like the other boolean setters, setWeiBoBand drops the is
	 * prefix.
	 */
	private boolean isWeiBoBand = false;
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public int getOptionId() {
		return optionId;
	}
	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}
	public String getGroupTxt() {
		return groupTxt;
	}
	public void setGroupTxt(String groupTxt) {
		this.groupTxt = groupTxt;
	}
	public String getOptionTxt() {
		return optionTxt;
	}
	public void setOptionTxt(String optionTxt) {
		this.optionTxt = optionTxt;
	}
	public String getOptionSubTxt() {
		return optionSubTxt;
	}
	public void setOptionSubTxt(String optionSubTxt) {
		this.optionSubTxt = optionSubTxt;
	}
	public boolean isShowCheckBox() {
		return isShowCheckBox;
	}
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getTxtColor() {
		return txtColor;
	}
	public void setTxtColor(String txtColor) {
		this.txtColor = txtColor;
	}
	public String getSubTxtColor() {
		return subTxtColor;
	}
	public void setSubTxtColor(String subTxtColor) {
		this.subTxtColor = subTxtColor;
	}
	public int getIconId() {
		return iconId;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public boolean isWeiBoBand() {
		return isWeiBoBand;
	}
	public void setWeiBoBand(boolean isWeiBoBand) {
		this.isWeiBoBand = isWeiBoBand;
	}
}

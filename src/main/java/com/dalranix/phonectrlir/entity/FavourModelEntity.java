/*
 * Plain holder of one saved remote's values, with a getter and setter per field and no checks. It
 * carries both ids and display names for the device and model, so the names can be shown without
 * looking the ids up again. Unset ints read 0 and unset Strings read null.
 */
package com.dalranix.phonectrlir.entity;

public class FavourModelEntity {
	private int id;
	private String favourName;
	/**
	 * devId and modelId are independent of devName and modelName; nothing here keeps an id and its
	 * name in step.
	 */
	private int devId;
	private String devName;
	private String brandName;
	private int modelId;
	private String modelName;
	/**
	 * modeCode is a separate int from modelId; setting one does not change the other.
	 */
	private int modeCode;
	private int favourIndex;
	/**
	 * frequence is a plain int; this class keeps no unit or range for it.
	 */
	private int frequence;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFavourName() {
		return favourName;
	}
	public void setFavourName(String favourName) {
		this.favourName = favourName;
	}
	public int getDevId() {
		return devId;
	}
	public void setDevId(int devId) {
		this.devId = devId;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public int getModelId() {
		return modelId;
	}
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public int getModeCode() {
		return modeCode;
	}
	public void setModeCode(int modeCode) {
		this.modeCode = modeCode;
	}
	public int getFavourIndex() {
		return favourIndex;
	}
	public void setFavourIndex(int favourIndex) {
		this.favourIndex = favourIndex;
	}
	public int getFrequence() {
		return frequence;
	}
	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}
}

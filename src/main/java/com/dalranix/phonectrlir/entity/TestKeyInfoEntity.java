/*
 * Holds four test keys in four fixed slots, each with a name, a description and a list of
 * TestKeyPulseEntity objects. Each slot has its own getter and setter rather than an index, so
 * code that handles every key must address the four slots one by one.
 */
package com.dalranix.phonectrlir.entity;

import java.util.List;

public class TestKeyInfoEntity {
	/**
	 * Names and descriptions start empty, while each pulse list starts null. A caller that reads a
	 * list before its setter runs gets null and must check for it before iterating.
	 */
	private String testKey1Name = "";
	private String testKey1Desc = "";
	private List<TestKeyPulseEntity> testKey1PulseList = null;

	/**
	 * Slots 2 to 4 repeat slot 1's layout and defaults. Adding a fifth key means new fields and
	 * accessors, since nothing in this class loops over the slots.
	 */
	private String testKey2Name = "";
	private String testKey2Desc = "";
	private List<TestKeyPulseEntity> testKey2PulseList = null;

	private String testKey3Name = "";
	private String testKey3Desc = "";
	private List<TestKeyPulseEntity> testKey3PulseList = null;
	
	private String testKey4Name = "";
	private String testKey4Desc = "";
	private List<TestKeyPulseEntity> testKey4PulseList = null;
	
	/**
	 * Each slot's accessors come in name, description, list order, and none of them checks for
	 * null or empty input.
	 */
	public String getTestKey1Name() {
		return testKey1Name;
	}
	public void setTestKey1Name(String testKey1Name) {
		this.testKey1Name = testKey1Name;
	}
	public String getTestKey1Desc() {
		return testKey1Desc;
	}
	public void setTestKey1Desc(String testKey1Desc) {
		this.testKey1Desc = testKey1Desc;
	}
	public List<TestKeyPulseEntity> getTestKey1PulseList() {
		return testKey1PulseList;
	}
	/**
	 * The list reference is stored itself, so changes the caller makes to that list afterwards are
	 * visible through the getter; the same holds for the other three list setters.
	 */
	public void setTestKey1PulseList(List<TestKeyPulseEntity> testKey1PulseList) {
		this.testKey1PulseList = testKey1PulseList;
	}
	public String getTestKey2Name() {
		return testKey2Name;
	}
	public void setTestKey2Name(String testKey2Name) {
		this.testKey2Name = testKey2Name;
	}
	public String getTestKey2Desc() {
		return testKey2Desc;
	}
	public void setTestKey2Desc(String testKey2Desc) {
		this.testKey2Desc = testKey2Desc;
	}
	public List<TestKeyPulseEntity> getTestKey2PulseList() {
		return testKey2PulseList;
	}
	public void setTestKey2PulseList(List<TestKeyPulseEntity> testKey2PulseList) {
		this.testKey2PulseList = testKey2PulseList;
	}
	public String getTestKey3Name() {
		return testKey3Name;
	}
	public void setTestKey3Name(String testKey3Name) {
		this.testKey3Name = testKey3Name;
	}
	public String getTestKey3Desc() {
		return testKey3Desc;
	}
	public void setTestKey3Desc(String testKey3Desc) {
		this.testKey3Desc = testKey3Desc;
	}
	public List<TestKeyPulseEntity> getTestKey3PulseList() {
		return testKey3PulseList;
	}
	public void setTestKey3PulseList(List<TestKeyPulseEntity> testKey3PulseList) {
		this.testKey3PulseList = testKey3PulseList;
	}
	public String getTestKey4Name() {
		return testKey4Name;
	}
	public void setTestKey4Name(String testKey4Name) {
		this.testKey4Name = testKey4Name;
	}
	public String getTestKey4Desc() {
		return testKey4Desc;
	}
	public void setTestKey4Desc(String testKey4Desc) {
		this.testKey4Desc = testKey4Desc;
	}
	public List<TestKeyPulseEntity> getTestKey4PulseList() {
		return testKey4PulseList;
	}
	public void setTestKey4PulseList(List<TestKeyPulseEntity> testKey4PulseList) {
		this.testKey4PulseList = testKey4PulseList;
	}
	
}

/*
 * Pairs two int ids with two strings, kpCode and kpPulse, exposed through plain accessors.
 */
package com.dalranix.phonectrlir.entity;

public class KeyPulseEntity {
	private int kpId;
	private int mId;
	private String kpCode;
	private String kpPulse;
	
	public int getKpId() {
		return kpId;
	}
	public void setKpId(int kpId) {
		this.kpId = kpId;
	}
	/**
	 * The accessors keep the lowercase m of mId, so they are named getmId and setmId.
	 */
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getKpCode() {
		return kpCode;
	}
	public void setKpCode(String kpCode) {
		this.kpCode = kpCode;
	}
	public String getKpPulse() {
		return kpPulse;
	}
	public void setKpPulse(String kpPulse) {
		this.kpPulse = kpPulse;
	}
}

/*
 * Holds one entry's on-screen widgets together with its numeric and on/off settings. Callers fill
 * every field through plain setters, and setAllView moves just the widget references from one
 * instance to another.
 */
package com.dalranix.phonectrlir.entity;

import android.widget.ImageView;
import android.widget.TextView;

public class ACDataEntity {
	/**
	 * acId starts at 0 and setAllView never touches it, so an instance keeps its own id after
	 * copying views from another.
	 */
	private int acId = 0;
	
	/**
	 * The six widget fields start null, so each getter returns null until its setter or setAllView
	 * has run.
	 */
	private ImageView modeTv = null;
	private TextView tempTv = null;
	private ImageView ledBg = null;
	private ImageView windSign = null;
	private ImageView windDirSign = null;
	private ImageView windScorSign = null;
	
	/**
	 * The starting values are 1, 1 and 26; no setter checks a range, so any int is stored as
	 * given.
	 */
	private int modeCur = 1;
	private int windCur = 1;
	private int tempCur = 26;
	
	/**
	 * Power starts false, windScorOn starts true and windDirOn starts false.
	 */
	private boolean acPowerOn = false;
	private boolean windScorOn = true;
	private boolean windDirOn = false;
	
	public ImageView getModeTv() {
		return modeTv;
	}
	public void setModeTv(ImageView modeTv) {
		this.modeTv = modeTv;
	}
	public TextView getTempTv() {
		return tempTv;
	}
	public void setTempTv(TextView tempTv) {
		this.tempTv = tempTv;
	}
	public ImageView getLedBg() {
		return ledBg;
	}
	public void setLedBg(ImageView ledBg) {
		this.ledBg = ledBg;
	}
	public ImageView getWindSign() {
		return windSign;
	}
	public void setWindSign(ImageView windSign) {
		this.windSign = windSign;
	}
	public ImageView getWindDirSign() {
		return windDirSign;
	}
	public void setWindDirSign(ImageView windDirSign) {
		this.windDirSign = windDirSign;
	}
	public ImageView getWindScorSign() {
		return windScorSign;
	}
	public void setWindScorSign(ImageView windScorSign) {
		this.windScorSign = windScorSign;
	}
	public int getAcId() {
		return acId;
	}
	public void setAcId(int acId) {
		this.acId = acId;
	}

	public int getModeCur() {
		return modeCur;
	}
	public void setModeCur(int modeCur) {
		this.modeCur = modeCur;
	}
	
	public int getWindCur() {
		return windCur;
	}
	public void setWindCur(int windCur) {
		this.windCur = windCur;
	}
	
	public int getTempCur() {
		return tempCur;
	}
	public void setTempCur(int tempCur) {
		this.tempCur = tempCur;
	}
	

	public boolean isAcPowerOn() {
		return acPowerOn;
	}
	public void setAcPowerOn(boolean acPowerOn) {
		this.acPowerOn = acPowerOn;
	}
	
	public boolean isWindScorOn() {
		return windScorOn;
	}
	public void setWindScorOn(boolean windScorOn) {
		this.windScorOn = windScorOn;
	}
	
	public boolean isWindDirOn() {
		return windDirOn;
	}
	public void setWindDirOn(boolean windDirOn) {
		this.windDirOn = windDirOn;
	}
	/**
	 * Only the six view references are assigned, so both instances then point at the same widget
	 * objects, while acId, the three int settings and the three flags stay as they were. A null
	 * item throws NullPointerException at the first getter call.
	 */
	public void setAllView(ACDataEntity item){
		this.modeTv = item.getModeTv();
		this.tempTv = item.getTempTv();
		this.ledBg  = item.getLedBg();
		this.windSign = item.getWindSign();
		this.windDirSign = item.getWindDirSign();
		this.windScorSign = item.getWindScorSign();
	}
}

/*
 * Callback receiving a key type, raw data strings and an id when a key is studied.
 */
package com.dalranix.phonectrlir.listener;

public interface StudyKeyListener {

	public void onStudyKey(int keyType, String[] rawData, int kongId);
}

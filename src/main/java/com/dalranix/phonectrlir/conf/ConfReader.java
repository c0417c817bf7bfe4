/*
 * Keeps a Properties map tied to one file path. readConf loads the file into the map, getValue and
 * setValue work only in memory, and writeConf overwrites the file with the map, so edits persist
 * only once writeConf is called.
 */
package com.dalranix.phonectrlir.conf;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfReader {
	private Properties prop = null;
	private String fileName = "";

	public ConfReader(String file) {
		this.fileName = file;
		prop = new Properties();
	}

	public void setValue(String key, String value) {
		this.prop.put(key, value);
	}

	public String getValue(String key) {
		return (String) this.prop.get(key);
	}

	/**
	 * Errors such as a missing file are printed and not rethrown, so entries already in the map
	 * stay in place.
	 */
	public void readConf() {
		try {
			FileInputStream inStream = new FileInputStream(this.fileName);
			this.prop.load(inStream);
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writeConf() {
		try {
			// Passing false truncates the file, so the stored map replaces its whole content.
			FileOutputStream oFile = new FileOutputStream(this.fileName, false);
			this.prop.store(oFile, "");
			oFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

package com.weibo.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, not Sina's Weibo SDK: the parameters of a request, in order.
 */
public class WeiboParameters {
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	String get(String key) {
		int i = keys.indexOf(key);
		return i < 0 ? null : values.get(i);
	}

	/**
	 * "key=value&key=value", e.g. "status=hello&pic=/data/x.png".
	 */
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < keys.size(); i++)
			s.append(i == 0 ? "" : "&").append(keys.get(i)).append('=').append(values.get(i));
		return s.toString();
	}
}

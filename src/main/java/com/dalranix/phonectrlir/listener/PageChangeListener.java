/*
 * Callback told the position of the page now shown after a change.
 */
package com.dalranix.phonectrlir.listener;

public interface PageChangeListener {

	public void onPageChanged(int curPos);
}

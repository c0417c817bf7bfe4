/*
 * Single no-argument callback used to react to a cancel request.
 */
package com.dalranix.phonectrlir.listener;

public interface ProgressCancelListener {

	public void onCancel();
}

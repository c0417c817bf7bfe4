/*
 * Loads giIRUartApi and exposes one instance; its native send takes only the pulse string, with no
 * carrier, next to the read, cancel and compare calls.
 */
package com.renroro;

public class KongSendUart {
	private static KongSendUart _instance = null;
	public static KongSendUart getInstance(){return _instance;}
	public native int giIRInit(String config);
	public native long giIRGetDevID();
	public native int giIRUnInit();
	public native int giIRSendPulseSignal(String pulse);
	public native String giIRReadPulseSignal();
	public native int giIRReadPulseSignalCancel();
	public native int giIRComparePulseSignal(String pulse1, String pulse2);
	static {
		System.loadLibrary("giIRUartApi");
		_instance = new KongSendUart();
	}
}

/*
 * Loads the giIRLTUartApi native library and then creates one instance, whose native methods set
 * up with a config string, send, read, cancel reads and compare pulse strings, and report the
 * receive carrier.
 */
package com.renroro;

public class KongSendLT {
	private static KongSendLT _instance = null;
	public static KongSendLT getInstance(){return _instance;}
	public native int giIRInit(String config);
	public native long giIRGetDevID();
	public native int giIRUnInit();
	public native int giIRSendPulseSignal(String pulse, int carrier);
	public native String giIRReadPulseSignal();
	public native int giIRReadPulseSignalCancel();
	public native int giIRGetLTRcvCarrier();
	public native int giIRComparePulseSignal(String pulse1, String pulse2);
	static {
		System.loadLibrary("giIRLTUartApi");
		_instance = new KongSendLT();
	}
}

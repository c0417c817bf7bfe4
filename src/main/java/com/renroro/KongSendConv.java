/*
 * Loads the giIRDataConvApi native library on first use and exposes one instance whose native
 * methods convert pulse strings using a carrier value.
 */
package com.renroro;

public class KongSendConv {
	private static KongSendConv _instance = null;
	public static KongSendConv getInstance(){return _instance;}
	public native int giIRInit();
	public native int giIRUnInit();
	public native String giIRConvPulseSignal(String pulse, int carrier);
	public native String giIRConvExtPulseSignal(String pulse, int carrier);
	static {
		System.loadLibrary("giIRDataConvApi");
		_instance = new KongSendConv();
	}
}

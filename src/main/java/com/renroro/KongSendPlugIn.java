/*
 * Loads giIRAudioApi and exposes one instance whose native methods set up with a sample rate and
 * send a pulse string a given number of times at a frequency.
 */
package com.renroro;

public class KongSendPlugIn {
	private static KongSendPlugIn _instance = null;
	
	public static KongSendPlugIn getInstance(){return _instance;}
	public native int giIRInit(int sampleRate);
	public native long giIRGetDevID();
	public native int giIRUnInit();
	public native int giIRSendPulseSignal(String pulse, int times, int freq);
	
	static {
		System.loadLibrary("giIRAudioApi");
		_instance = new KongSendPlugIn();
	}
}

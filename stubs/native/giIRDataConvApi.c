/*
 * Stand-in, not the vendor library: pulse conversion for the HTC and Samsung emitters. Pulses are
 * already comma-separated durations, so both conversions pass them through unchanged.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_renroro_KongSendConv_giIRInit(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendConv_giIRUnInit(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_renroro_KongSendConv_giIRConvPulseSignal(JNIEnv *env, jobject self,
	jstring pulse, jint carrier)
{
	return pulse;
}

JNIEXPORT jstring JNICALL Java_com_renroro_KongSendConv_giIRConvExtPulseSignal(JNIEnv *env, jobject self,
	jstring pulse, jint carrier)
{
	return pulse;
}

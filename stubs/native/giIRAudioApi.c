/*
 * Stand-in, not the vendor library: the headset-jack IR emitter, sending through the plain
 * emitter of irstandin.h (the carrier logged is the freq argument).
 */
#include "irstandin.h"

JNIEXPORT jint JNICALL Java_com_renroro_KongSendPlugIn_giIRInit(JNIEnv *env, jobject self, jint sampleRate)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendPlugIn_giIRUnInit(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendPlugIn_giIRSendPulseSignal(JNIEnv *env, jobject self,
	jstring pulse, jint times, jint freq)
{
	return ir_send(env, pulse, freq);
}

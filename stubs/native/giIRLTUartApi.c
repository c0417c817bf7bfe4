/*
 * Stand-in, not the vendor library: the LT UART IR chip, a present working device using the plain
 * emitter/receiver of irstandin.h. Its carriers are in kHz; the receiver reports 38 kHz.
 */
#include "irstandin.h"

JNIEXPORT jint JNICALL Java_com_renroro_KongSendLT_giIRInit(JNIEnv *env, jobject self, jstring config)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendLT_giIRUnInit(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendLT_giIRSendPulseSignal(JNIEnv *env, jobject self,
	jstring pulse, jint carrier)
{
	return ir_send(env, pulse, carrier * 1000L);
}

JNIEXPORT jstring JNICALL Java_com_renroro_KongSendLT_giIRReadPulseSignal(JNIEnv *env, jobject self)
{
	return ir_learn(env);
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendLT_giIRReadPulseSignalCancel(JNIEnv *env, jobject self)
{
	return ir_learn_cancel();
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendLT_giIRGetLTRcvCarrier(JNIEnv *env, jobject self)
{
	return 38;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendLT_giIRComparePulseSignal(JNIEnv *env, jobject self,
	jstring pulse1, jstring pulse2)
{
	return ir_compare(env, pulse1, pulse2);
}

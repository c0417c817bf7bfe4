/*
 * Stand-in, not the vendor library: the NXP UART IR chip, a present working device using the plain
 * emitter/receiver of irstandin.h. Its carriers are in Hz; the receiver reports 38000 Hz.
 */
#include "irstandin.h"

JNIEXPORT jint JNICALL Java_com_renroro_KongSendNXP_giIRInit(JNIEnv *env, jobject self, jstring config)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendNXP_giIRUnInit(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendNXP_giIRSendPulseSignal(JNIEnv *env, jobject self,
	jstring pulse, jint carrier)
{
	return ir_send(env, pulse, carrier);
}

JNIEXPORT jstring JNICALL Java_com_renroro_KongSendNXP_giIRReadPulseSignal(JNIEnv *env, jobject self)
{
	return ir_learn(env);
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendNXP_giIRReadPulseSignalCancel(JNIEnv *env, jobject self)
{
	return ir_learn_cancel();
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendNXP_giIRGetNXPRcvCarrier(JNIEnv *env, jobject self)
{
	return 38000;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendNXP_giIRComparePulseSignal(JNIEnv *env, jobject self,
	jstring pulse1, jstring pulse2)
{
	return ir_compare(env, pulse1, pulse2);
}

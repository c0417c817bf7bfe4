/*
 * Stand-in, not the vendor library: the built-in UART IR chip, a present working device using
 * the plain emitter/receiver of irstandin.h (its send has no carrier: logged as 0).
 */
#include "irstandin.h"

JNIEXPORT jint JNICALL Java_com_renroro_KongSendUart_giIRInit(JNIEnv *env, jobject self, jstring config)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendUart_giIRUnInit(JNIEnv *env, jobject self)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendUart_giIRSendPulseSignal(JNIEnv *env, jobject self, jstring pulse)
{
	return ir_send(env, pulse, 0);
}

JNIEXPORT jstring JNICALL Java_com_renroro_KongSendUart_giIRReadPulseSignal(JNIEnv *env, jobject self)
{
	return ir_learn(env);
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendUart_giIRReadPulseSignalCancel(JNIEnv *env, jobject self)
{
	return ir_learn_cancel();
}

JNIEXPORT jint JNICALL Java_com_renroro_KongSendUart_giIRComparePulseSignal(JNIEnv *env, jobject self,
	jstring pulse1, jstring pulse2)
{
	return ir_compare(env, pulse1, pulse2);
}

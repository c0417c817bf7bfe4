/*
 * Stand-in, not a vendor library: the one plain IR emitter/receiver shared by the native stand-ins.
 * Folder: Java property ir.standin.dir (default java.io.tmpdir). Each send appends
 * "<carrier Hz> <pulse>" to ir_sent.txt (carrier 0 when the call gives none); a learn answers the
 * text of ir_learn.txt, waiting for it up to 60 s, or "NULL" when cancelled or timed out.
 */
#define _POSIX_C_SOURCE 200809L
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static volatile int ir_cancelled = 0;

/* Puts <ir.standin.dir>/<name> into out. */
static void ir_path(JNIEnv *env, const char *name, char *out, size_t n)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get1 = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jmethodID get2 = (*env)->GetStaticMethodID(env, sys, "getProperty",
		"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jobject tmp = (*env)->CallStaticObjectMethod(env, sys, get1, (*env)->NewStringUTF(env, "java.io.tmpdir"));
	jstring dir = (jstring)(*env)->CallStaticObjectMethod(env, sys, get2,
		(*env)->NewStringUTF(env, "ir.standin.dir"), tmp);
	const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
	snprintf(out, n, "%s/%s", d, name);
	(*env)->ReleaseStringUTFChars(env, dir, d);
}

/* Emits pulse at carrier: appends the line to ir_sent.txt. 0 = sent, -1 = not. */
static jint ir_send(JNIEnv *env, jstring pulse, long carrier)
{
	char path[4096];
	FILE *f;
	const char *p;

	if (pulse == NULL)
		return -1;
	ir_path(env, "ir_sent.txt", path, sizeof(path));
	f = fopen(path, "a");
	if (f == NULL)
		return -1;
	p = (*env)->GetStringUTFChars(env, pulse, NULL);
	fprintf(f, "%ld %s\n", carrier, p);
	(*env)->ReleaseStringUTFChars(env, pulse, p);
	fclose(f);
	return 0;
}

/* The trimmed text of ir_learn.txt, or NULL when it is missing or empty; the caller frees it. */
static char *ir_read_learn(JNIEnv *env)
{
	char path[4096];
	FILE *f;
	long size;
	char *text, *start, *end;

	ir_path(env, "ir_learn.txt", path, sizeof(path));
	f = fopen(path, "rb");
	if (f == NULL)
		return NULL;
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	fseek(f, 0, SEEK_SET);
	text = malloc(size + 1);
	size = (long)fread(text, 1, size, f);
	fclose(f);
	text[size] = '\0';
	for (start = text; *start == ' ' || *start == '\t' || *start == '\r' || *start == '\n'; start++)
		;
	end = start + strlen(start);
	while (end > start && (end[-1] == ' ' || end[-1] == '\t' || end[-1] == '\r' || end[-1] == '\n'))
		end--;
	*end = '\0';
	if (*start == '\0') {
		free(text);
		return NULL;
	}
	memmove(text, start, end - start + 1);
	return text;
}

/* Waits for a pulse in front of the receiver; "NULL" on cancel or after 60 s. */
static jstring ir_learn(JNIEnv *env)
{
	struct timespec step = {0, 100000000L};
	char *text;
	jstring res;
	int i;

	ir_cancelled = 0;
	for (i = 0; i < 600 && !ir_cancelled; i++) {
		text = ir_read_learn(env);
		if (text != NULL) {
			res = (*env)->NewStringUTF(env, text);
			free(text);
			return res;
		}
		nanosleep(&step, NULL);
	}
	return (*env)->NewStringUTF(env, "NULL");
}

static jint ir_learn_cancel(void)
{
	ir_cancelled = 1;
	return 0;
}

/* 0 = the same pulse, 1 = different, -1 = a pulse is missing. */
static jint ir_compare(JNIEnv *env, jstring pulse1, jstring pulse2)
{
	const char *a, *b;
	jint res;

	if (pulse1 == NULL || pulse2 == NULL)
		return -1;
	a = (*env)->GetStringUTFChars(env, pulse1, NULL);
	b = (*env)->GetStringUTFChars(env, pulse2, NULL);
	res = strcmp(a, b) == 0 ? 0 : 1;
	(*env)->ReleaseStringUTFChars(env, pulse1, a);
	(*env)->ReleaseStringUTFChars(env, pulse2, b);
	return res;
}

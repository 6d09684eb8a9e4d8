/* Stand-in for the game's native side (libcocos2dcpp): the JNI functions that the Java code
 * calls, each printing one line to standard error and returning. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_syvoto_jjdll_mm_jjdll_nativecloseApp(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "libcocos2dcpp: nativecloseApp()\n");
	fflush(stderr);
}

JNIEXPORT void JNICALL Java_com_syvoto_jjdll_mm_IAPHandler_purchaseProtectSuccessJni(JNIEnv *env, jclass cls, jstring itemCode)
{
	const char *code = (*env)->GetStringUTFChars(env, itemCode, NULL);
	fprintf(stderr, "libcocos2dcpp: purchaseProtectSuccessJni(%s)\n", code);
	fflush(stderr);
	(*env)->ReleaseStringUTFChars(env, itemCode, code);
}

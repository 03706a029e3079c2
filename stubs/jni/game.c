/*
 * Stand-in for the game's native (C++) part: the two calls WTCJNIBridge declares native. Each logs
 * what the game received through android.util.Log, tag = the call's name, message = its argument.
 */
#include <jni.h>

static void logReceived(JNIEnv *env, const char *call, jstring argument) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, call), argument);
}

JNIEXPORT void JNICALL Java_com_brilano_jni_WTCJNIBridge_openAppByRewardKey(JNIEnv *env, jclass bridge, jstring key) {
	logReceived(env, "openAppByRewardKey", key);
}

JNIEXPORT void JNICALL Java_com_brilano_jni_WTCJNIBridge_setUrlParameters(JNIEnv *env, jclass bridge, jstring parameters) {
	logReceived(env, "setUrlParameters", parameters);
}

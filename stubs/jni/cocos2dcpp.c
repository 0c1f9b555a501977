/*
 * Stand-in for the C++ game's libcocos2dcpp.so (the cocos2d-x game is not rebuilt here): its side of
 * AppActivity.AliPayCallback, which logs what the game is told through android.util.Log.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_prisavex_xbbtv_AppActivity_AliPayCallback(JNIEnv *env, jclass clazz, jint payResult)
{
	char text[32];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	snprintf(text, sizeof text, "AliPayCallback %d", (int) payResult);
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

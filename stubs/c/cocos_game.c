/*
 * Stand-in for a Cocos2d-x game's native side (the engine can't be had here): the game's library
 * supplies ChargeMoneyCallBack.getMessageCallBack. This one shows each callback it gets and keeps
 * the last one in the system property "cocos.callback" as "code-reason".
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_meltavex_games_sms_ChargeMoneyCallBack_getMessageCallBack(
		JNIEnv *env, jclass cls, jint code, jstring reason) {
	const char *text = reason ? (*env)->GetStringUTFChars(env, reason, NULL) : NULL;
	char last[256];
	snprintf(last, sizeof last, "%d-%s", (int) code, text ? text : "null");
	printf("Cocos getMessageCallBack(%d, %s)\n", (int) code, text ? text : "null");
	fflush(stdout);
	if (text)
		(*env)->ReleaseStringUTFChars(env, reason, text);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, "cocos.callback"),
			(*env)->NewStringUTF(env, last));
}

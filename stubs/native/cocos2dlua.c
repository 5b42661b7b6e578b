/*
 * 替身 (stand-in) for libcocos2dlua, the game's native library (cocos2d-x + Lua; the engine and the
 * game are not here). It defines every native method of WarF and VideoActivity: each logs what the
 * game received through android.util.Log (tag "cocos2dlua"); the skip-comic flag is kept.
 */
#include <jni.h>
#include <stdio.h>

static jboolean s_enableSkipComic = JNI_FALSE;

static void received(JNIEnv *env, const char *message) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dlua"),
			(*env)->NewStringUTF(env, message));
}

static void receivedInt(JNIEnv *env, const char *name, int value) {
	char message[128];
	snprintf(message, sizeof message, "%s(%d)", name, value);
	received(env, message);
}

#define JNI(cls, name) Java_cn_brironor_telbevia_WarF_##cls##_##name

JNIEXPORT void JNICALL JNI(WarF, onDeviceIDGot)(JNIEnv *env, jclass c, jstring deviceID) {
	char message[256];
	const char *id = deviceID ? (*env)->GetStringUTFChars(env, deviceID, NULL) : NULL;
	snprintf(message, sizeof message, "onDeviceIDGot(%s)", id ? id : "null");
	if (id) (*env)->ReleaseStringUTFChars(env, deviceID, id);
	received(env, message);
}

JNIEXPORT void JNICALL JNI(WarF, onSDKPurchaseSucceed)(JNIEnv *env, jclass c, jint index) { receivedInt(env, "onSDKPurchaseSucceed", index); }
JNIEXPORT void JNICALL JNI(WarF, onSDKPurchaseFailed)(JNIEnv *env, jclass c) { received(env, "onSDKPurchaseFailed()"); }
JNIEXPORT void JNICALL JNI(WarF, onSDKPurchaseCanceld)(JNIEnv *env, jclass c) { received(env, "onSDKPurchaseCanceld()"); }
JNIEXPORT void JNICALL JNI(WarF, onSDKConfirmExitGame)(JNIEnv *env, jclass c) { received(env, "onSDKConfirmExitGame()"); }
JNIEXPORT void JNICALL JNI(WarF, onSDKCancleExitGame)(JNIEnv *env, jclass c) { received(env, "onSDKCancleExitGame()"); }
JNIEXPORT void JNICALL JNI(WarF, on5SDKMusicDisabled)(JNIEnv *env, jclass c) { received(env, "on5SDKMusicDisabled()"); }
JNIEXPORT void JNICALL JNI(WarF, on5SDKMusicEnabled)(JNIEnv *env, jclass c) { received(env, "on5SDKMusicEnabled()"); }
JNIEXPORT void JNICALL JNI(WarF, onMDGChannel)(JNIEnv *env, jclass c, jint channel) { receivedInt(env, "onMDGChannel", channel); }

JNIEXPORT void JNICALL JNI(VideoActivity, onComicPlayFinished)(JNIEnv *env, jclass c, jint t) {
	receivedInt(env, "onComicPlayFinished", t);
}

JNIEXPORT void JNICALL JNI(VideoActivity, setEnableSkipComic)(JNIEnv *env, jclass c, jboolean t) {
	s_enableSkipComic = t;
	received(env, t ? "setEnableSkipComic(true)" : "setEnableSkipComic(false)");
}

JNIEXPORT jboolean JNICALL JNI(VideoActivity, getEnableSkipComic)(JNIEnv *env, jclass c) {
	return s_enableSkipComic;
}

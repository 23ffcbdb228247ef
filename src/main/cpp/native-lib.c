/* native-lib: gives SplashScreenActivity the application key. The key is a setting, read from the
 * environment variable APP_KEY ("" when unset); no key is held here. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_ba_blicnet_servisnestrane_SplashScreenActivity_stringFromJNI(JNIEnv *env, jobject thiz) {
    const char *key = getenv("APP_KEY");
    return (*env)->NewStringUTF(env, key ? key : "");
}

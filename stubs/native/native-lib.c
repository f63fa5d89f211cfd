/* Stand-in for the app's missing JNI library "native-lib" (loaded by com.player.video.Splash).
 * Each URL getter returns the Java system property nativelib.<Name>, else the environment
 * variable NATIVELIB_<Name>, else NULL. It holds no URL of its own. */
#include <jni.h>
#include <stdlib.h>

static jstring lookup(JNIEnv *env, const char *prop, const char *var)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys != NULL) {
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                  "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = get != NULL ? (*env)->NewStringUTF(env, prop) : NULL;
        if (key != NULL) {
            jobject value = (*env)->CallStaticObjectMethod(env, sys, get, key);
            (*env)->DeleteLocalRef(env, key);
            if (!(*env)->ExceptionCheck(env) && value != NULL) {
                (*env)->DeleteLocalRef(env, sys);
                return (jstring) value;
            }
        }
        (*env)->DeleteLocalRef(env, sys);
    }
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);
    const char *env_value = getenv(var);
    return env_value != NULL ? (*env)->NewStringUTF(env, env_value) : NULL;
}

#define URL_GETTER(name)                                                          \
    JNIEXPORT jstring JNICALL Java_com_player_video_Splash_##name(JNIEnv *env, jclass cls) \
    {                                                                             \
        (void) cls;                                                               \
        return lookup(env, "nativelib." #name, "NATIVELIB_" #name);               \
    }

URL_GETTER(AdUrl)
URL_GETTER(ImageUrl)
URL_GETTER(VideoUrl)
URL_GETTER(WebUrl)

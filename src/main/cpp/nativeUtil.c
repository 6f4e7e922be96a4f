/*
 * libnativeUtil: the native side of com.callalin.fo4.util.NFONativeUtil.
 * getUDID(Context) reads the device's ANDROID_ID (Settings.Secure) through JNI and returns it as
 * the device id; it returns null when the device gives none.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_callalin_fo4_util_NFONativeUtil_getUDID(JNIEnv *env, jclass clazz, jobject context)
{
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID getResolver = (*env)->GetMethodID(env, contextClass, "getContentResolver",
                                                "()Landroid/content/ContentResolver;");
    jobject resolver = (*env)->CallObjectMethod(env, context, getResolver);
    if ((*env)->ExceptionCheck(env) || resolver == NULL) {
        return NULL;
    }
    jclass secure = (*env)->FindClass(env, "android/provider/Settings$Secure");
    jmethodID getString = (*env)->GetStaticMethodID(env, secure, "getString",
                                                    "(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "android_id");
    jobject id = (*env)->CallStaticObjectMethod(env, secure, getString, resolver, key);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    return (jstring) id;
}

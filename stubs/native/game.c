/* Stand-in for the game's native library (the engine and its scripts): it prints each event
 * that LCActivity.dispatchEvent hands to it, through Java's System.out. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_pelriren_luagame_LCActivity_dispatchEvent(JNIEnv *env, jclass cls, jstring eventName, jstring messageValue)
{
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
    jclass streamClass = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
    jstring prefix = (*env)->NewStringUTF(env, "dispatchEvent ");
    jmethodID concat = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, prefix), "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring line = (*env)->CallObjectMethod(env, prefix, concat, eventName);
    line = (*env)->CallObjectMethod(env, line, concat, (*env)->NewStringUTF(env, " "));
    line = (*env)->CallObjectMethod(env, line, concat, messageValue);
    (*env)->CallVoidMethod(env, out, println, line);
}

/*
 * Stand-in for the game's native library (the Cocos2d-x engine's renderer and script engine), which
 * is not part of this project. Each of AppActivity's native methods prints what it was asked on the
 * Java side's standard output (System.out), as the engine would act on it.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *text) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

static void sayWith(JNIEnv *env, const char *what, jstring first, jstring second) {
    char text[4096];
    const char *a = (*env)->GetStringUTFChars(env, first, NULL);
    const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
    snprintf(text, sizeof text, b ? "%s %s %s" : "%s %s", what, a, b);
    (*env)->ReleaseStringUTFChars(env, first, a);
    if (b) (*env)->ReleaseStringUTFChars(env, second, b);
    say(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_javascript_AppActivity_capatureScene(JNIEnv *env, jclass c, jstring path) {
    sayWith(env, "capatureScene", path, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_javascript_AppActivity_notifyMessage(JNIEnv *env, jclass c, jstring key) {
    sayWith(env, "notifyMessage", key, NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_javascript_AppActivity_downLoadFile(JNIEnv *env, jclass c, jstring url, jstring path) {
    sayWith(env, "downLoadFile", url, path);
}

/* Stand-in for the native ARCompose library (not available). Stitching is not rebuilt: an image
 * job writes the input JPEG to the output scaled to ARCompose:TargetHeight, a video job copies the
 * input as it is. Progress, completion and errors go back through the Java wrapper's notifyEvent. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "media.h"

#define NOTIFY_ERROR 1
#define NOTIFY_COMPLETE 2
#define NOTIFY_PROGRESS 3

typedef struct {
    char *source;
    char *output;
    int target_height;
    int image;
    int result;
} Compose;

static jfieldID field(JNIEnv *env, jobject thiz) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "mNativeInstance", "J");
}

static Compose *get(JNIEnv *env, jobject thiz) {
    return (Compose *)(intptr_t)(*env)->GetLongField(env, thiz, field(env, thiz));
}

static char *copy(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static void notify(JNIEnv *env, jobject thiz, int msg, int arg1) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "notifyEvent", "(III)V");
    (*env)->CallVoidMethod(env, thiz, m, msg, arg1, 0);
}

JNIEXPORT void JNICALL Java_com_melsatra_arcompose_ARCompose_nativeCreate(JNIEnv *env, jobject thiz) {
    (*env)->SetLongField(env, thiz, field(env, thiz), (jlong)(intptr_t)calloc(1, sizeof(Compose)));
}

/* The Java wrapper hands the offset (the lens layout) as the third value; no stitching uses it. */
JNIEXPORT void JNICALL Java_com_melsatra_arcompose_ARCompose_nativeSetDataSource(JNIEnv *env, jobject thiz, jstring video, jstring audio, jstring offset) {
    (void)audio; (void)offset;
    Compose *c = get(env, thiz);
    free(c->source);
    c->source = copy(env, video);
}

JNIEXPORT void JNICALL Java_com_melsatra_arcompose_ARCompose_nativeSetOutput(JNIEnv *env, jobject thiz, jstring output) {
    Compose *c = get(env, thiz);
    free(c->output);
    c->output = copy(env, output);
}

JNIEXPORT void JNICALL Java_com_melsatra_arcompose_ARCompose_nativeSetOption(JNIEnv *env, jobject thiz, jstring option) {
    Compose *c = get(env, thiz);
    char *o = copy(env, option);
    if (strncmp(o, "ARCompose:TargetHeight=", 23) == 0) c->target_height = atoi(o + 23);
    else if (strcmp(o, "FFMuxer:OutputFormat=image2") == 0) c->image = 1;
    else if (strcmp(o, "FFMuxer:OutputFormat=mp4") == 0) c->image = 0;
    free(o);
}

JNIEXPORT void JNICALL Java_com_melsatra_arcompose_ARCompose_nativeOpen(JNIEnv *env, jobject thiz) {
    Compose *c = get(env, thiz);
    if (!c->source || !c->output) c->result = MEDIA_ERROR_IO;
    else c->result = c->image ? jpeg_scale(c->source, c->output, c->target_height) : file_copy(c->source, c->output);
    if (c->result == 0) {
        notify(env, thiz, NOTIFY_PROGRESS, 100);
        notify(env, thiz, NOTIFY_COMPLETE, 0);
    } else {
        notify(env, thiz, NOTIFY_ERROR, c->result);
    }
}

JNIEXPORT jint JNICALL Java_com_melsatra_arcompose_ARCompose_nativeWait(JNIEnv *env, jobject thiz) {
    return get(env, thiz)->result;
}

JNIEXPORT void JNICALL Java_com_melsatra_arcompose_ARCompose_nativeReset(JNIEnv *env, jobject thiz) {
    Compose *c = get(env, thiz);
    free(c->source);
    free(c->output);
    memset(c, 0, sizeof(Compose));
}

JNIEXPORT void JNICALL Java_com_melsatra_arcompose_ARCompose_nativeRelease(JNIEnv *env, jobject thiz) {
    Compose *c = get(env, thiz);
    if (!c) return;
    free(c->source);
    free(c->output);
    free(c);
    (*env)->SetLongField(env, thiz, field(env, thiz), 0);
}

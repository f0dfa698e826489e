/* Stand-in for the native ARPlayer library (not available). It reads what a player learns when
 * preparing - for a file or http URL the MP4 duration, for an rtsp/rtmp stream that the server
 * answers - and keeps the playback clock; it decodes nothing. It posts frames (left undrawn) to
 * the output surface as a decoder would: two when playback starts, then one whenever the clock is
 * read while playing and has moved on. Events go back through the Java wrapper's own notifyEvent. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include "media.h"

#define NOTIFY_PREPARED 1
#define NOTIFY_COMPLETION 2
#define NOTIFY_ERROR 3
#define NOTIFY_SEEK_COMPLETE 5
#define HEADER_BYTES (4 * 1024 * 1024)

typedef struct {
    char *path;
    long duration;   /* ms; 0 for a live stream */
    long position;   /* ms, while paused */
    long started_at; /* clock ms minus position, while playing */
    long framed_at;  /* position of the last frame posted */
    int playing;
    int prepared;
    jobject surface; /* global reference, or NULL */
} Player;

static long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

static Player *get(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    return (Player *)(intptr_t)(*env)->GetLongField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeInstance", "J"));
}

static void notify(JNIEnv *env, jobject thiz, int msg, int arg1, int arg2) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "notifyEvent", "(III)V");
    (*env)->CallVoidMethod(env, thiz, m, msg, arg1, arg2);
}

/* Posts one frame to the surface (lockCanvas, unlockCanvasAndPost), which tells its listener. */
static void post_frame(JNIEnv *env, Player *p) {
    if (!p->surface) return;
    jclass cls = (*env)->GetObjectClass(env, p->surface);
    jmethodID lock = (*env)->GetMethodID(env, cls, "lockCanvas", "(Landroid/graphics/Rect;)Landroid/graphics/Canvas;");
    jmethodID post = (*env)->GetMethodID(env, cls, "unlockCanvasAndPost", "(Landroid/graphics/Canvas;)V");
    jobject canvas = (*env)->CallObjectMethod(env, p->surface, lock, NULL);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env); /* the surface is gone: nothing to show on */
        return;
    }
    (*env)->CallVoidMethod(env, p->surface, post, canvas);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static long position(Player *p) {
    if (!p->playing) return p->position;
    long pos = now_ms() - p->started_at;
    return p->duration > 0 && pos > p->duration ? p->duration : pos;
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeCreate(JNIEnv *env, jobject thiz) {
    Player *p = calloc(1, sizeof(Player));
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (*env)->SetLongField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeInstance", "J"), (jlong)(intptr_t)p);
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeRelease(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (!p) return;
    if (p->surface) (*env)->DeleteGlobalRef(env, p->surface);
    free(p->path);
    free(p);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (*env)->SetLongField(env, thiz, (*env)->GetFieldID(env, cls, "mNativeInstance", "J"), 0);
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeSetDataSource(JNIEnv *env, jobject thiz, jstring path) {
    Player *p = get(env, thiz);
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    free(p->path);
    p->path = strdup(s);
    (*env)->ReleaseStringUTFChars(env, path, s);
    p->prepared = p->playing = 0;
    p->position = p->duration = 0;
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeSetSurface(JNIEnv *env, jobject thiz, jobject surface) {
    Player *p = get(env, thiz);
    if (p->surface) (*env)->DeleteGlobalRef(env, p->surface);
    p->surface = surface ? (*env)->NewGlobalRef(env, surface) : NULL;
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativePrepareAsync(JNIEnv *env, jobject thiz, jobject options) {
    (void)options;
    Player *p = get(env, thiz);
    if (!p->path) {
        notify(env, thiz, NOTIFY_ERROR, MEDIA_ERROR_IO, 0);
        return;
    }
    if (strncmp(p->path, "rtsp://", 7) == 0 || strncmp(p->path, "rtmp://", 7) == 0) {
        if (!media_reachable(p->path)) {
            notify(env, thiz, NOTIFY_ERROR, MEDIA_ERROR_IO, 0);
            return;
        }
        p->duration = 0;
    } else {
        unsigned char *buf = malloc(HEADER_BYTES);
        long len = media_read(p->path, buf, HEADER_BYTES);
        int w, h;
        int ok = len > 0 && mp4_info(buf, len, &p->duration, &w, &h);
        free(buf);
        if (!ok) {
            notify(env, thiz, NOTIFY_ERROR, len < 0 ? MEDIA_ERROR_IO : MEDIA_ERROR_UNSUPPORTED, 0);
            return;
        }
    }
    p->prepared = 1;
    notify(env, thiz, NOTIFY_PREPARED, 0, 0);
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeStart(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    if (!p->prepared || p->playing) return;
    if (p->duration > 0 && p->position >= p->duration) p->position = 0;
    p->started_at = now_ms() - p->position;
    p->playing = 1;
    /* A decoder shows the first frames as soon as playback starts (the renderer skips the very
     * first one), whether or not anyone reads the clock. */
    post_frame(env, p);
    post_frame(env, p);
    p->framed_at = p->position;
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativePause(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    p->position = position(p);
    p->playing = 0;
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeStop(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    p->playing = p->prepared = 0;
    p->position = 0;
}

JNIEXPORT void JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeSeekTo(JNIEnv *env, jobject thiz, jint msec) {
    Player *p = get(env, thiz);
    if (!p->prepared || p->duration == 0) return;
    long pos = msec < 0 ? 0 : (msec > p->duration ? p->duration : msec);
    p->position = pos;
    p->started_at = now_ms() - pos;
    notify(env, thiz, NOTIFY_SEEK_COMPLETE, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeGetDuration(JNIEnv *env, jobject thiz) {
    return (jint)get(env, thiz)->duration;
}

/* The clock is read when asked; reaching the end there stops playback and reports completion. */
JNIEXPORT jint JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeGetCurrentPosition(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    long pos = position(p);
    if (p->playing && p->duration > 0 && pos >= p->duration) {
        p->playing = 0;
        p->position = p->duration;
        notify(env, thiz, NOTIFY_COMPLETION, 0, 0);
    }
    if (p->playing && pos != p->framed_at) {
        p->framed_at = pos;
        post_frame(env, p);
    }
    return (jint)pos;
}

JNIEXPORT jobject JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeGetGyro(JNIEnv *env, jobject thiz) {
    (void)env; (void)thiz;
    return NULL; /* the files carry no gyro track this stand-in can read */
}

JNIEXPORT jobject JNICALL Java_com_melsatra_arplayer_ARPlayer_nativeGetMetadata(JNIEnv *env, jobject thiz) {
    Player *p = get(env, thiz);
    jclass cls = (*env)->FindClass(env, "android/os/Bundle");
    jobject bundle = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    jmethodID put = (*env)->GetMethodID(env, cls, "putString", "(Ljava/lang/String;Ljava/lang/String;)V");
    jstring seek = (*env)->NewStringUTF(env, "canSeek"), pause = (*env)->NewStringUTF(env, "canPause");
    jstring yes = (*env)->NewStringUTF(env, "true"), no = (*env)->NewStringUTF(env, "false");
    (*env)->CallVoidMethod(env, bundle, put, seek, p->duration > 0 ? yes : no);
    (*env)->CallVoidMethod(env, bundle, put, pause, yes);
    return bundle;
}

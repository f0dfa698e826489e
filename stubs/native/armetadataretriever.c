/* Stand-in for the native metadata reader (not available): an image's comment is its JPEG
 * comment segment; no lens offset is read (the Java side then uses its default layout). A video
 * that can be read gives empty metadata; an unreadable source gives none. */
#include <jni.h>
#include <stdlib.h>

#include "media.h"

#define HEADER_BYTES (256 * 1024)

static jobject metadata(JNIEnv *env, const char *comment) {
    jclass cls = (*env)->FindClass(env, "com/melsatra/insta360/arutils/metadata/ARMetadata");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
    return (*env)->NewObject(env, cls, init, comment ? (*env)->NewStringUTF(env, comment) : NULL, NULL);
}

static jobject read(JNIEnv *env, jstring uri, int image) {
    const char *path = (*env)->GetStringUTFChars(env, uri, NULL);
    unsigned char *buf = malloc(HEADER_BYTES);
    long len = media_read(path, buf, HEADER_BYTES);
    (*env)->ReleaseStringUTFChars(env, uri, path);
    jobject result = NULL;
    if (len > 0) {
        char *comment = image ? jpeg_comment(buf, len) : NULL;
        result = metadata(env, comment);
        free(comment);
    }
    free(buf);
    return result;
}

JNIEXPORT jobject JNICALL Java_com_melsatra_insta360_arutils_metadata_ARMetadataRetriever_nativeGetImageARMetadata(JNIEnv *env, jobject thiz, jstring uri) {
    (void)thiz;
    return read(env, uri, 1);
}

JNIEXPORT jobject JNICALL Java_com_melsatra_insta360_arutils_metadata_ARMetadataRetriever_nativeGetVideoARMetadata(JNIEnv *env, jobject thiz, jstring uri) {
    (void)thiz;
    return read(env, uri, 0);
}

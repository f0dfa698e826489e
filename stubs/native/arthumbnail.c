/* Stand-in for the native thumbnail converter (not available): writes the source JPEG to dest
 * scaled to targetHeight pixels high (0 keeps the size). */
#include <jni.h>

#include "media.h"

JNIEXPORT jint JNICALL Java_com_melsatra_arthumbnail_Thumbnail_convert(JNIEnv *env, jclass cls, jstring source, jstring dest, jint height) {
    (void)cls;
    const char *src = (*env)->GetStringUTFChars(env, source, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, dest, NULL);
    int result = jpeg_scale(src, dst, height);
    (*env)->ReleaseStringUTFChars(env, source, src);
    (*env)->ReleaseStringUTFChars(env, dest, dst);
    return result;
}

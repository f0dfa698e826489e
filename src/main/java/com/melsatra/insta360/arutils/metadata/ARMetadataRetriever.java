/*
 * Reads AR metadata for images, videos and live streams through native code and caches each
 * non-null result by path for the life of the process. Callers use the lazy singleton;
 * getARMetadata does the cached read, and getComment and getOffset each pick one field from its
 * result.
 */
package com.melsatra.insta360.arutils.metadata;

import android.util.Log;

import com.melsatra.insta360.arutils.e.MediaType2;
import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.arutils.util.Md5FileNameGenerator;
import com.melsatra.insta360.arutils.util.UrlHelper;

import java.util.concurrent.ConcurrentHashMap;

public class ARMetadataRetriever {

    private static final String TAG = "ARMetadataRetriever";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile ARMetadataRetriever sInstance;

    private Md5FileNameGenerator mMd5FileNameGenerator = new Md5FileNameGenerator();
    /**
     * Entries are never removed, and null results are never stored.
     */
    private ConcurrentHashMap<String, ARMetadata> mMetadataHashMap = new ConcurrentHashMap<String, ARMetadata>();
    private Object lockObject = new Object();

    static {
        // Runs once at class initialisation, so the native methods below are bound before
        // getInstance can return.
        System.loadLibrary("compat_internal");
        Logger.log("JNI", "load compat_internal");
        System.loadLibrary("compat");
        Logger.log("JNI", "load compat");
        System.loadLibrary("c++_shared");
        Logger.log("JNI", "load c++_shared");
        System.loadLibrary("arffmpeg");
        Logger.log("JNI", "load arffmpeg");
        System.loadLibrary("armetadataretriever");
        Logger.log("JNI", "load armetadataretriever");
    }

    private ARMetadataRetriever() {

    }

    public static ARMetadataRetriever getInstance() {
        if (sInstance == null) {
            synchronized (ARMetadataRetriever.class) {
                if (sInstance == null) {
                    sInstance = new ARMetadataRetriever();
                }
            }
        }
        return sInstance;
    }

    public ARMetadata getARMetadata(String uriPath, MediaType2 mediaType) {
        // results are cached by the MD5 of the path
        String key = mMd5FileNameGenerator.generate(uriPath);
        // The unlocked check lets cache hits skip the lock; the map is concurrent, so they may. The
        // second check inside the lock stops two threads from reading the same path twice.
        if (!mMetadataHashMap.containsKey(key)) {
            synchronized (lockObject) {
                if (!mMetadataHashMap.containsKey(key)) {
                    ARMetadata arMetadata = null;
                    // Types other than IMAGE, VIDEO and LIVE_STREAM leave the result null, so
                    // nothing is cached and the method returns null.
                    switch (mediaType) {
                        case IMAGE:
                            // The prefix test ignores case; the cache key still comes from the
                            // unresolved path.
                            if (uriPath.toLowerCase().startsWith("http://")) {
                                arMetadata = nativeGetImageARMetadata(UrlHelper.resolvePath(uriPath));
                            } else {
                                arMetadata = nativeGetImageARMetadata(uriPath);
                            }
                            break;
                        case VIDEO:
                        case LIVE_STREAM:
                            arMetadata = nativeGetVideoARMetadata(uriPath);
                            break;
                        default:
                            break;
                    }
                    // A null read is not cached, so the next call for that path tries the native
                    // read again.
                    if (arMetadata != null) {
                        Log.i(TAG, "arMetadata:" + arMetadata);
                        mMetadataHashMap.put(key, arMetadata);
                    }
                }
            }
        }
        // Reads back from the map so hits, fresh reads and reads finished by another thread while
        // this one waited all return the cached object.
        return mMetadataHashMap.get(key);
    }

    /**
     * Returns null when no metadata could be read; getOffset follows the same rule.
     */
    public String getComment(String uriPath, MediaType2 mediaType) {
        ARMetadata arMetadata = getARMetadata(uriPath, mediaType);
        return arMetadata != null ? arMetadata.getComment() : null;
    }

    public String getOffset(String uriPath, MediaType2 mediaType) {
        ARMetadata arMetadata = getARMetadata(uriPath, mediaType);
        return arMetadata != null ? arMetadata.getOffset() : null;
    }

    private native ARMetadata nativeGetImageARMetadata(String uriPath);

    private native ARMetadata nativeGetVideoARMetadata(String uriPath);
}

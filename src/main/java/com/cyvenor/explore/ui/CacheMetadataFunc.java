/*
 * Deferred RxJava source that probes a cached media file: call builds a media source for the path,
 * stores the metadata retriever's comment under the "stereo" key, and emits the source as one
 * item.
 */
package com.cyvenor.explore.ui;

import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;

import rx.Observable;
import rx.functions.Func0;

class CacheMetadataFunc implements Func0 {
    final CacheActivity activity;
    final String path;

    CacheMetadataFunc(CacheActivity cacheActivity, String filePath) {
        activity = cacheActivity;
        path = filePath;
    }

    public Object call() {
        return loadMetadata();
    }

    public Observable<MediaSource> loadMetadata() {
        MediaSource source = MediaSourceFactory.create(path);
        if(source != null) {
            source.setParam("stereo", ARMetadataRetriever.getInstance().getComment(path, source.getType()));
            source.isLoaded();
        }

        // A null source, from a file the factory cannot handle, is emitted as is;
        // CachePlayObserver turns it into the unsupported-format toast.
        return Observable.just(source);
    }
}

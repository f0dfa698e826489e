package com.cyvenor.explore.ui;

import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;

import rx.Observable;
import rx.functions.Func0;

/**
 * Builds the media source for a camera file (or its cached copy) and tags it with its stereo
 * comment.
 */
class MetadataLoader implements Func0 {
    final CameraActivity2 activity;
    final String url;

    MetadataLoader(CameraActivity2 activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public Object call() {
        return loadMetadata();
    }

    public Observable<MediaSource> loadMetadata() {
        // A null source is emitted as is; PlayerLaunchObserver answers it with a toast.
        MediaSource source = MediaSourceFactory.create(url);
        if (source != null) {
            source.setParam("stereo", ARMetadataRetriever.getInstance().getComment(url, source.getType()));
            source.isLoaded();
        }
        return Observable.just(source);
    }
}

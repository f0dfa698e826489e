/*
 * Deferred RxJava source that probes a media file reached over USB: call builds a media source for
 * the path, stores the retriever's comment under "stereo", and emits the source as one item.
 */
package com.cyvenor.explore.ui;

import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;

import rx.Observable;
import rx.functions.Func0;

class UsbMetadataFunc implements Func0 {
    final UsbActivity activity;
    final String path;

    UsbMetadataFunc(UsbActivity usbActivity, String filePath) {
        activity = usbActivity;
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
        // UsbPlayMetadataObserver then shows the unsupported-format toast.
        return Observable.just(source);
    }
}

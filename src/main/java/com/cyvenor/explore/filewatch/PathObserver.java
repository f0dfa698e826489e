/*
 * FileObserver bound to one subscriber. Each event, delivered on FileObserver's own thread,
 * becomes a UsbDirMessage for that subscriber until it unsubscribes. A DELETE_SELF event ends the
 * stream.
 */
package com.cyvenor.explore.filewatch;

import android.os.FileObserver;

import rx.Subscriber;

class PathObserver extends FileObserver {

    final FileWatchOnSubscribe owner;
    final Subscriber subscriber;
    PathObserver(FileWatchOnSubscribe owner, String path, Subscriber subscriber) {
        super(path);
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onEvent(int event, String path) {

        if (!subscriber.isUnsubscribed()) {
            UsbDirMessage file = UsbDirMessage.of(event, path);
            subscriber.onNext(file);
            // The DELETE_SELF message is emitted first and completion follows, since the watched
            // path itself is gone.
            if (file.isDeleteSelf()) {
                subscriber.onCompleted();
            }
        }
    }
}

/*
 * Per-subscription file watch. Each subscriber gets its own PathObserver on the stored path,
 * started at once, plus a StopWatchAction attached so that unsubscribing stops that observer.
 */
package com.cyvenor.explore.filewatch;

import android.os.FileObserver;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class FileWatchOnSubscribe implements Observable.OnSubscribe<UsbDirMessage> {
    private String path;
    @Override
    public void call(Subscriber<? super UsbDirMessage> subscriber) {
        watch(subscriber);
    }

    public FileWatchOnSubscribe(String path) {
        this.path = path;
    }

    void watch(Subscriber<? super UsbDirMessage> subscriber) {
        FileObserver observer = new PathObserver(this, path, subscriber);
        // If the subscriber is already unsubscribed, add runs StopWatchAction at once and the new
        // observer stops.
        observer.startWatching();

        subscriber.add(Subscriptions.create(new StopWatchAction(this, observer)));
    }
}

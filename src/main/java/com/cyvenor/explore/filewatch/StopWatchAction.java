/*
 * Subscription teardown for FileWatchOnSubscribe: it stops the FileObserver it holds, so no
 * further events reach the PathObserver's subscriber after unsubscribing.
 */
package com.cyvenor.explore.filewatch;

import android.os.FileObserver;

import rx.functions.Action0;

class StopWatchAction implements Action0 {
    final FileWatchOnSubscribe owner;
    final FileObserver observer;

    StopWatchAction(FileWatchOnSubscribe owner, FileObserver observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public void call() {
        observer.stopWatching();
    }
}

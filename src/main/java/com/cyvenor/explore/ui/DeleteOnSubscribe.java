/*
 * Wraps a fixed list of media as an Observable source. Every subscription receives the same list
 * reference passed to the constructor, as its only item.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.PanoMedia;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the files chosen for deletion once, then completes.
 */
class DeleteOnSubscribe implements Observable.OnSubscribe {
    final CameraActivity2 activity;
    final ArrayList<PanoMedia> mediaList;

    DeleteOnSubscribe(CameraActivity2 activity, ArrayList<PanoMedia> mediaList) {
        this.activity = activity;
        this.mediaList = mediaList;
    }

    @Override
    public void call(Object object) {
        Subscriber subscriber = (Subscriber) object;
        // A subscriber that has already unsubscribed gets neither the list nor the completion
        // signal.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(mediaList);
            subscriber.onCompleted();
        }
    }
}

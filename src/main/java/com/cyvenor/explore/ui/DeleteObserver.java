package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.PanoMedia;

import java.util.ArrayList;

import rx.Observer;

/**
 * Sends the bulk delete for the files DeleteOnSubscribe emits. An Observer, so the activity can
 * reuse one instance for every delete.
 */
class DeleteObserver implements Observer {
    final CameraActivity2 activity;

    DeleteObserver(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        Log.i(CameraActivity2.logTag, "delete onError()=" + throwable.getMessage());
    }

    @Override
    public void onNext(Object object) {
        activity.sendBulkDelete((ArrayList<PanoMedia>) object);
    }
}

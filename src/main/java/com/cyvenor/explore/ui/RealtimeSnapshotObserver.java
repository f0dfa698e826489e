/*
 * Observer for the realtime snapshot request. Every message is logged as JSON, and only a
 * realtimeSnapshotResult is passed to the activity's onSnapshotFinished. Errors are logged with
 * their message and completion does nothing, so a failed snapshot leads to no UI change here.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class RealtimeSnapshotObserver implements Observer {
    private final TakePhotoActivity activity;

    RealtimeSnapshotObserver(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        handleSnapshotMessage((CameraMessage) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.i(TakePhotoActivity.logTag, "realtimeSnapshot() onError=" + e.getMessage());
    }

    public void handleSnapshotMessage(CameraMessage cameraMessage) {
        Log.i(TakePhotoActivity.logTag, "realtimeSnapshot() onNext cameraMessage=" + cameraMessage.toJSONString());
        if ("realtimeSnapshotResult".equals(cameraMessage.getType())) {
            activity.onSnapshotFinished(cameraMessage);
        }
    }
}

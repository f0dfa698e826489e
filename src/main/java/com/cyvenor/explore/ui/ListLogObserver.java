/*
 * Relays the camera's log-list reply to CameraLogActivity.onLogListResult. Completion is only
 * logged, and an error is logged and turned into a camera-disconnected toast.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Hands the camera's log list to the camera log screen, which queues the downloads.
 */
class ListLogObserver implements Observer {
    final CameraLogActivity activity;

    ListLogObserver(CameraLogActivity cameraLogActivity) {
        activity = cameraLogActivity;
    }

    public void onCompleted() {
        Log.i("TAG", "listLog onCompleted()");
    }

    public void onError(Throwable throwable) {
        Log.i("TAG", "listLog onError=" + throwable.getMessage());
        activity.showToast(activity.getString(R.string.camera_disconnected));
    }

    public void onNext(Object value) {
        // Any item that is not a CameraMessage would throw ClassCastException here.
        activity.onLogListResult((CameraMessage) value);
    }
}

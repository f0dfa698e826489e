/*
 * Relays the outcome of an RxJava ID query to CameraInfoActivity. Each reply goes to
 * onQueryIdResult, completion is only logged, and an error is logged and then shown as a
 * camera-disconnected toast.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Hands the camera's ID reply to the camera info screen, which shows the serial number.
 */
class CameraInfoQueryObserver implements Observer {
    private final CameraInfoActivity activity;

    CameraInfoQueryObserver(CameraInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        // The cast assumes the stream emits CameraMessage items; any other item would throw
        // ClassCastException here.
        activity.onQueryIdResult((CameraMessage) o);
    }

    @Override
    public void onCompleted() {
        Log.i(CameraInfoActivity.className, "queryID onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        Log.i(CameraInfoActivity.className, "onError=" + e.getMessage());
        activity.showToast(activity.getString(R.string.camera_disconnected));
    }
}

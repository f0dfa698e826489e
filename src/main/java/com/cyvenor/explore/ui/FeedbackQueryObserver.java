package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Waits for the camera's ID reply on the feedback screen: closes the progress dialog and hands the
 * reply to the activity, which opens the camera log screen.
 */
class FeedbackQueryObserver implements Observer {
    private final FeedbackActivity activity;

    FeedbackQueryObserver(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        activity.dismissDialog();
        activity.onQueryIdResult((CameraMessage) o);
    }

    @Override
    public void onCompleted() {
        Log.i(FeedbackActivity.className, "queryID onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissDialog();
        Log.i(FeedbackActivity.className, "onError=" + e.getMessage());
        activity.showToast(activity.getString(R.string.camera_disconnected));
    }
}

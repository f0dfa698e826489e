/*
 * Watches a camera message stream for a base activity and treats a stream error as a camera
 * disconnect; incoming messages are received but not acted on.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import java.lang.ref.WeakReference;

import rx.Observer;

class CameraDisconnectObserver implements Observer {
    private WeakReference<BaseActivity> activityRef;

    public CameraDisconnectObserver(BaseActivity activity) {
        if(activity != null) {
            activityRef = new WeakReference<>(activity);
        }

    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
        Log.i(BaseActivity.TAG, "onError=" + throwable.getMessage());
        // The activity may already be gone from the weak reference when the error arrives, and
        // then nothing is done.
        BaseActivity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            return;
        }
        // Polling is stopped and any dialog closed first; then the disconnect text is stored in
        // the activity's message field and shown with showBackAlert in mode 1.
        activity.unsubscribe(activity.pollSubscription);
        activity.dismissDialog();
        activity.message = activity.getString(R.string.camera_disconnected);
        activity.showBackAlert(activity, activity.message, 1);
    }

    public void onNext(Object value) {
        this.handleMessage((CameraMessage)value);
    }

    public void handleMessage(CameraMessage cameraMessage) {
    }
}

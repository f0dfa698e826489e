/*
 * Observer for the camera ID query started from the settings screen. A queryIDResult closes the
 * loading dialog and opens the camera info screen. A stream error closes the dialog and shows a
 * camera-disconnected toast. Other message types are ignored, and completion is only logged.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class QueryIdObserver implements Observer {

    private final SettingsActivity activity;

    QueryIdObserver(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        handleIdMessage((CameraMessage) o);
    }

    @Override
    public void onCompleted() {
        Log.i(SettingsActivity.TAG3, "onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        SettingsActivity activity = this.activity;
        activity.dismissDialog();
        Log.i(SettingsActivity.TAG3, "onError=" + e.getMessage());
        SettingsActivity activity2 = this.activity;
        activity.showToast(activity2.getString(R.string.camera_disconnected));
    }

    public void handleIdMessage(CameraMessage cameraMessage) {
        if ("queryIDResult".equals(cameraMessage.getType())) {
            SettingsActivity activity = this.activity;
            activity.dismissDialog();
            // Null is passed as the launch extra, so no content from the reply reaches the camera
            // info screen.
            Insta360Application.launchActivity(activity, CameraInfoActivity.class, null);
        }
    }
}

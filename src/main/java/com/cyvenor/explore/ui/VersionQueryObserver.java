/*
 * Observer for the camera version query on the settings screen. Each reply is passed to the
 * activity's handleVersionMessage. An error replaces row 3's text with a prompt to connect to the
 * camera Wi-Fi and refreshes the list.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class VersionQueryObserver implements Observer {

    private final SettingsActivity activity;

    VersionQueryObserver(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        handleVersionMessage((CameraMessage) o);
    }

    @Override
    public void onCompleted() {
        Log.i(SettingsActivity.TAG3, "queryVersion onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        activity.settingItems.get(3).setVersion(activity.getString(R.string.please_connect_camera_wifi));
        activity.settingsAdapter.notifyDataSetChanged();
    }

    public void handleVersionMessage(CameraMessage cameraMessage) {
        Log.i(SettingsActivity.TAG3, "queryVersion onNext()");
        activity.handleVersionMessage(cameraMessage);
    }

}

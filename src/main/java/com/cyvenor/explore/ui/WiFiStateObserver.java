/*
 * Observer for camera messages on the Wi-Fi screen: a "state" message is passed to openUpdateWifi,
 * and a stream error shows the disconnect_camera_wifi toast. Other types and completion are
 * ignored, and a null type is simply skipped.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class WiFiStateObserver implements Observer {
    final WiFiActivity activity;

    WiFiStateObserver(WiFiActivity wiFiActivity) {
        activity = wiFiActivity;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
        activity.showToast(activity.getString(R.string.disconnect_camera_wifi));
    }

    public void onNext(Object value) {
        this.handleState((CameraMessage) value);
    }

    public void handleState(CameraMessage message) {
        if("state".equals(message.getType())) {
            activity.openUpdateWifi(message);
        }
    }
}

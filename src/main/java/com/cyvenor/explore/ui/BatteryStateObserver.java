package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Passes every message to handleStateInfo without checking its type. Errors and completion
 * produce no callback at all.
 */
class BatteryStateObserver implements Observer {
    private final TakePhotoActivity activity;

    BatteryStateObserver(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        handleBatteryMessage((CameraMessage) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    public void handleBatteryMessage(CameraMessage cameraMessage) {
        Log.i(TakePhotoActivity.logTag, "queryStateResultForBattery()" + cameraMessage.getType());
        activity.handleStateInfo(cameraMessage);
    }
}

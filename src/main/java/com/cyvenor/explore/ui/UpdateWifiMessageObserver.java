package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Observer for camera messages on the Wi-Fi update screen: only "changeAPPasswordResult" messages
 * reach handleChangeResult, while other types, completion and errors are ignored. The
 * constant-first equals means a message with a null type is skipped.
 */
class UpdateWifiMessageObserver implements Observer{
    final UpdateWifiActivity activity;

    UpdateWifiMessageObserver(UpdateWifiActivity updateWifiActivity) {
        activity = updateWifiActivity;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
    }

    public void onNext(Object value) {
        this.handleMessage((CameraMessage)value);
    }

    public void handleMessage(CameraMessage message) {
        if("changeAPPasswordResult".equals(message.getType())) {
            activity.handleChangeResult(message);
        }
    }
}

/*
 * Handles replies to a USB state query: each message is logged as JSON, and only those of type
 * "state" reach handleCameraMessage.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class UsbStateObserver implements Observer {
    final UsbActivity activity;

    UsbStateObserver(UsbActivity usbActivity) {
        activity = usbActivity;
    }

    public void onCompleted() {
        Log.i(UsbActivity.TAG4, "queryState onCompleted()");
    }

    public void onError(Throwable throwable) {
    }

    public void onNext(Object value) {
        this.handleState((CameraMessage)value);
    }

    public void handleState(CameraMessage cameraMessage) {
        Log.i(UsbActivity.TAG4, "queryState onNext() cameraMessage=" + cameraMessage.toJSONString());
        switch(cameraMessage.getType()) {
            case "state":
                activity.handleCameraMessage(cameraMessage);
                break;
            // "SDCardIsInsert", "stateChanged" and every other type end in the same no-op branch;
            // errors are ignored and only completion is logged.
            case "SDCardIsInsert":
            case "stateChanged":
            default:
                break;
        }
    }
}

package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Hands camera replies to CameraActivity2. Kind 0 is the state query (state, stateChanged and
 * SDCardIsInsert), kind 1 the file list. An Observer, not a Subscriber, so the activity can
 * subscribe the same instance on every request.
 */
class CameraMessageObserver implements Observer {
    final CameraActivity2 activity;
    final int kind;

    CameraMessageObserver(CameraActivity2 activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        Log.i(CameraActivity2.logTag, "camera message onError()=" + throwable.getMessage());
    }

    @Override
    public void onNext(Object object) {
        handleMessage((CameraMessage) object);
    }

    public void handleMessage(CameraMessage message) {
        if (kind == 1) {
            activity.handleFileListMessage(message);
            return;
        }
        String type = message.getType();
        if ("state".equals(type)) {
            activity.handleQueryState(message);
        } else if ("stateChanged".equals(type)) {
            activity.handleModeChange(message);
        } else if ("SDCardIsInsert".equals(type)) {
            activity.handleSdCardInsert(message);
        }
    }
}

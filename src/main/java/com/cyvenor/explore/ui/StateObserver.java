package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class StateObserver implements Observer {
    private final TakePhotoActivity activity;

    StateObserver(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o) {
        handleStateMessage((CameraMessage) o);
    }

    @Override
    public void onCompleted() {
        Log.i(TakePhotoActivity.logTag, "queryState onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
    }

    /**
     * The mode is applied before the type switch, so the type-specific handlers run after
     * handleCameraMode.
     */
    public void handleStateMessage(CameraMessage cameraMessage) {
        Log.i(TakePhotoActivity.logTag, "queryState onNext() cameraMessage=" + cameraMessage.toJSONString());
        // Data without a mode yields -1, which skips handleCameraMode, but the type switch still
        // runs. The reported mode is recorded once per message, so lastMode is the mode before it.
        int mode = cameraMessage.getData().optInt("mode", -1);
        if (mode != -1){
          activity.setMode(mode);
          activity.handleCameraMode(mode);
        }
        // These are exactly the three types StateTypeFilter passes. Any other type is ignored.
        switch (cameraMessage.getType()) {
            case "SDCardIsInsert":
                activity.handleSdCardInsert(cameraMessage);
                break;
            case "stateChanged":
                activity.handleModeChange(cameraMessage);
                break;
            case "state":
                activity.handleStateInfo(cameraMessage);
                break;
            default:
                break;
        }
    }
}

/*
 * Observer for the SD card query. A querySDCardResult message is logged, clears the activity's
 * busy flag and is passed to handleSdCardInfo; other types are ignored. Completion and errors are
 * only logged, so busy is not cleared on those paths.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class TakeRecordSdCardObserver implements Observer {
    final TakeRecordActivity activity;

    TakeRecordSdCardObserver(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object cameraMessage) {
        onSdCardQueried((CameraMessage) cameraMessage);
    }

    @Override
    public void onCompleted() {
        Log.i(TakeRecordActivity.logTag, "querySDCard onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        Log.i(TakeRecordActivity.logTag, "querySDCard onError()=" + e.getMessage());
    }

    public void onSdCardQueried(CameraMessage cameraMessage) {
        if ("querySDCardResult".equals(cameraMessage.getType())) {
            Log.i(TakeRecordActivity.logTag, "querySDCard onNext()=" + cameraMessage.toJSONString());
            // Busy is cleared before the handoff, so handleSdCardInfo runs when the activity is no
            // longer marked busy.
            activity.busy = false;
            activity.handleSdCardInfo(cameraMessage);
        }
    }
}

/*
 * Observer for stopping a recording. Each reply is logged as JSON first. A stopRecordResult with a
 * false code shows a stop record error toast, a successful result does nothing, and every
 * stateChanged reply goes to handleStopRecordResult.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Observer for stopping a recording; onCompleted and onError clear busy.
 */
class TakeRecordStopRecordObserver implements Observer {
    final TakeRecordActivity activity;

    TakeRecordStopRecordObserver(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object cameraMessage) {
        onStopRecordMessage((CameraMessage) cameraMessage);
    }

    @Override
    public void onCompleted() {
        Log.i(TakeRecordActivity.logTag, "stopRecord() onCompleted");
        activity.busy = false;
    }

    @Override
    public void onError(Throwable e) {
        Log.i(TakeRecordActivity.logTag, "stopRecord() onError=" + e.getMessage());
        activity.busy = false;
    }

    public void onStopRecordMessage(CameraMessage cameraMessage) {
        Log.i(TakeRecordActivity.logTag, "stopRecord() onNext=" + cameraMessage.toJSONString());
        // The result reply is used only to report failure; all state handling is left to the
        // stateChanged replies.
        if ("stopRecordResult".equals(cameraMessage.getType())) {
            if (!cameraMessage.getCode()) {
                activity.showToast(activity.getString(R.string.error_message_stop_record));
            }
        } else if ("stateChanged".equals(cameraMessage.getType())) {
            activity.handleStopRecordResult(cameraMessage);
        }
    }
}

/*
 * Observer that reacts to camera replies while a recording starts. A failed startRecordResult
 * shows a back alert for two exact reason texts, SD card not enough or not supported; any other
 * failure text shows nothing. A prepareOK reply whose parsed mode is 2 moves the activity into the
 * recording state. stateChanged replies are only logged.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Observer for starting a recording; recordAfterClose and busy are reset on completion, busy also on
 * error.
 */
class TakeRecordStartRecordObserver implements Observer {
    final TakeRecordActivity activity;

    TakeRecordStartRecordObserver(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object cameraMessage) {
        onStartRecordMessage((CameraMessage) cameraMessage);
    }

    @Override
    public void onCompleted() {
        Log.i(TakeRecordActivity.logTag, "startRecord() onCompleted=");
        activity.recordAfterClose = false;
        activity.busy = false;
    }

    @Override
    public void onError(Throwable e) {
        Log.i(TakeRecordActivity.logTag, "startRecord() onError=" + e.getMessage());
        activity.busy = false;
    }

    public void onStartRecordMessage(CameraMessage cameraMessage) {
        Log.i(TakeRecordActivity.logTag, "startRecord() onNext=" + cameraMessage.toJSONString());
        if ("startRecordResult".equals(cameraMessage.getType())) {
            // Alerts are shown only when getCode is false; a true code leaves the screen
            // unchanged.
            if (!cameraMessage.getCode()) {
                String what = cameraMessage.getWhat();
                // getWhat is dereferenced directly, so a failed reply must carry a what text; the
                // two reasons are matched by exact string.
                if (what.equals("sdcard not enough")) {
                    activity.showBackAlert(activity, activity.getString(R.string.tf_not_enough),
                            0);
                } else if (what.equals("sdcard not supported")) {
                    activity.showBackAlert(activity,
                            activity.getString(R.string.error_message_tf_exception), 0);
                }
            }
        } else if ("prepareOK".equals(cameraMessage.getType())) {
            // Any prepareOK mode other than 2 is ignored here.
            int mode = activity.parseMode(cameraMessage);
            if (mode == 2) {
                activity.enterRecordingState();
            }
        }
    }
}

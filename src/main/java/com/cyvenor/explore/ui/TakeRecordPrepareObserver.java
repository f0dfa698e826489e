/*
 * Observer that drives the preview start from camera replies. A prepareOK reply whose parsed mode
 * is 11 sets pendingSourceLoad and calls startPreview. A stateChanged reply whose data mode is 10
 * stores and shows the camera system error text in a back alert. Every reply is logged as JSON,
 * and other types or modes change nothing.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Observer for the preview start sequence. onCompleted and onError both clear busy; onError also
 * logs the error.
 */
class TakeRecordPrepareObserver implements Observer {
    final TakeRecordActivity activity;

    TakeRecordPrepareObserver(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object cameraMessage) {
        onPrepareMessage((CameraMessage) cameraMessage);
    }

    @Override
    public void onCompleted() {
        activity.busy = false;
        Log.i(TakeRecordActivity.logTag, "startRecordPreview() onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        activity.busy = false;
        Log.i(TakeRecordActivity.logTag, "startRecordPreview() onError" + e.getMessage());
    }

    public void onPrepareMessage(CameraMessage cameraMessage) {
        Log.i(TakeRecordActivity.logTag, "startRecordPreview() onNext" + cameraMessage.toJSONString());
        if ("prepareOK".equals(cameraMessage.getType())) {
            // For prepareOK the mode comes from activity.parseMode, but for stateChanged it is
            // read straight from the data's mode field.
            int mode = activity.parseMode(cameraMessage);
            if (mode == 11) {
                // pendingSourceLoad is set before startPreview, so the flag is already true when
                // the preview starts.
                activity.pendingSourceLoad = true;
                activity.startPreview();
            }
        } else if ("stateChanged".equals(cameraMessage.getType())) {
            // optInt returns 0 when the mode field is missing, so a reply without a mode never
            // triggers the alert.
            int mode = cameraMessage.getData().optInt("mode");
            // mode 10 signals a camera system error
            if (10 == mode) {
                Log.i(TakeRecordActivity.logTag, "startRecordPreview() MODE_SYSTEM_ERROR onNext" + cameraMessage
                        .toJSONString());
                activity.message = activity.getString(R.string.camera_system_error);
                activity.showBackAlert(activity, activity.message, 0);
            }
        }
    }
}

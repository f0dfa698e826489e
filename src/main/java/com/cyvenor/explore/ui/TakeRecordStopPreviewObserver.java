/*
 * Observer for stopping the record preview, set up with two flags that choose what happens once
 * the camera reports mode 0. On each stateChanged reply it stores the mode on the activity. At
 * mode 0 it dismisses the dialog and then either finishes the activity, starts recording after
 * setting up the shutter wheel, or puts back the idle record button, status text and exposure.
 * Completion clears busy and sets previewStopping; an error finishes the activity.
 */
package com.cyvenor.explore.ui;

import android.util.Log;
import android.view.View;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class TakeRecordStopPreviewObserver implements Observer {
    final TakeRecordActivity activity;
    /**
     * finishOnStop is checked before startOnStop, so it wins when both are true.
     */
    final boolean finishOnStop;
    final boolean startOnStop;

    TakeRecordStopPreviewObserver(TakeRecordActivity activity, boolean finishOnStop, boolean
            startOnStop) {
        this.activity = activity;
        this.finishOnStop = finishOnStop;
        this.startOnStop = startOnStop;
    }

    @Override
    public void onNext(Object cameraMessage) {
        onStopPreviewMessage((CameraMessage) cameraMessage);
    }

    @Override
    public void onCompleted() {
        Log.i(TakeRecordActivity.logTag, "stopRecordPreview() onCompleted");
        activity.busy = false;
        activity.previewStopping = true;
    }

    @Override
    public void onError(Throwable e) {
        Log.i(TakeRecordActivity.logTag, "stopRecordPreview() onError=" + e.getMessage());
        activity.finish();
    }

    public void onStopPreviewMessage(CameraMessage cameraMessage) {
        Log.i(TakeRecordActivity.logTag, "stopRecordPreview() onNext=" + cameraMessage.toJSONString());
        switch (cameraMessage.getType()) {
            case "stateChanged":
                // A missing mode reads as -1. It is still stored through setCurrentMode but never
                // matches 0.
                int mode = cameraMessage.getData().optInt("mode", -1);
                Log.i(TakeRecordActivity.logTag, "stopRecordPreview() mode=" + mode);
                Log.i(TakeRecordActivity.logTag, "stopRecordPreview() currentMode=" + activity.currentMode);
                activity.setCurrentMode(mode);
                // Only mode 0 completes the stop sequence and closes its dialog; other modes just
                // update currentMode.
                if (mode == 0) {
                    activity.dismissDialog();
                    if (finishOnStop) {
                        activity.finish();
                    } else if (startOnStop) {
                        activity.setupShutterWheel();
                        // The mPlayer check only controls a log line; startRecord runs either way.
                        if (activity.mPlayer != null) {
                            Log.i(TakeRecordActivity.logTag, " InstaARPlayer stopRecordPreview() startRecord()");
                        }
                        activity.startRecord();
                    } else {
                        // With neither flag set, the record button gets its normal image and tag
                        // "0" and is shown. The status text is cleared, exposure is applied again
                        // with false, and the shutter wheel is set up again.
                        activity.hideRecordControls();
                        activity.ivTakeRecord.setImageResource(R.mipmap.iv_take_record_normal);
                        activity.ivTakeRecord.setTag("0");
                        activity.ivTakeRecord.setVisibility(View.VISIBLE);
                        activity.tvStatus.setText("");
                        activity.applyExposureMode(false);
                        activity.setupShutterWheel();
                    }
                }
                break;
            // stopRecordPreviewResult gets past the filter, but only the log line above reacts to
            // it.
            case "stopRecordPreviewResult":
                break;
        }
    }
}

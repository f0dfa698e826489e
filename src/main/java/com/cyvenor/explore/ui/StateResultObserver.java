/*
 * Observer for TakeRecordActivity's camera messages. Each item clears the busy flag, applies any
 * reported mode, and is then routed by type to one of five activity handlers. Completion and
 * errors are only logged.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class StateResultObserver implements Observer
{
    final TakeRecordActivity activity;

    StateResultObserver(TakeRecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o)
    {
        handleStateResult((CameraMessage) o);
    }

    @Override
    public void onCompleted()
    {
        Log.i(TakeRecordActivity.logTag, "queryState onCompleted()");
    }

    @Override
    public void onError(Throwable e)
    {
        Log.i(TakeRecordActivity.logTag, "queryState onError()=" + e.getMessage());
    }

    public void handleStateResult(CameraMessage cameraMessage)
    {
        // busy is cleared on every message, even ones no handler uses, so BatteryStateObserver2
        // then resumes passing battery info.
        activity.busy = false;
        Log.i(TakeRecordActivity.logTag, "queryState onNext() cameraMessage=" + cameraMessage.toJSONString());
        // -1 stands for an absent mode and skips handleMode. A reported mode of -1 would be
        // skipped the same way. The reported mode is recorded once per message, so lastMode is
        // the mode before it.
        int mode = cameraMessage.getData().optInt("mode", -1);
        if (mode != -1)
        {
            activity.setCurrentMode(mode);
            activity.handleMode(mode);
        }
        String type = cameraMessage.getType();
        // The switch on a String calls hashCode on the type, so a null type throws
        // NullPointerException; unknown types get only the mode handling above.
        switch (type)
        {
            case "state":
                activity.handleStatusMessage(cameraMessage);
                break;
            case "recordState":
                activity.handleRecordStatus(cameraMessage);
                break;
            case "snapshot":
                activity.handleSnapshot(cameraMessage);
                break;
            case "SDCardIsInsert":
                activity.handleSdCardInserted(cameraMessage);
                break;
            case "stateChanged":
                activity.handleCameraReady(cameraMessage);
                break;
            default:
                break;
        }
    }
}

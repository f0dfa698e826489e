/*
 * Receives CameraMessages from a stream and passes each to TakeRecordActivity.handleBatteryInfo,
 * unless the activity's busy flag is set; completion and errors take no action.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class BatteryStateObserver2 implements Observer
{
    final TakeRecordActivity activity;

    BatteryStateObserver2(TakeRecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o)
    {
        // The cast assumes every item is a CameraMessage; any other type throws
        // ClassCastException.
        handleBatteryState((CameraMessage) o);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {

    }

    public void handleBatteryState(CameraMessage cameraMessage)
    {
        Log.i(TakeRecordActivity.logTag, "queryStateResultForBattery() isSendCmding=" + activity.busy);
        // While busy is true the message is only logged and the battery info is dropped.
        if (!activity.busy)
        {
            activity.handleBatteryInfo(cameraMessage);
        }
    }
}

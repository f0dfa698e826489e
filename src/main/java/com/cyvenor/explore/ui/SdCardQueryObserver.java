/*
 * Observer for TakePhotoActivity's SD-card query; "querySDCardResult" messages go to the
 * activity's handleRemainPhotos, errors are logged and completion takes no action.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class SdCardQueryObserver implements Observer
{
    final TakePhotoActivity activity;

    SdCardQueryObserver(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o)
    {
        handleSdCardResult((CameraMessage) o);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {
        Log.i(TakePhotoActivity.logTag, "querySDCard onError()=" + e.getMessage());
    }

    public void handleSdCardResult(CameraMessage cameraMessage)
    {
        String type = cameraMessage.getType();
        // With the constant first, a null type is skipped rather than thrown, and any other type
        // is ignored.
        if ("querySDCardResult".equals(type))
        {
            activity.handleRemainPhotos(cameraMessage);
        }
    }
}

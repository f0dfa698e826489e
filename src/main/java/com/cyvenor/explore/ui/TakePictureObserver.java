package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Handles the take-picture reply stream. stateChanged updates the battery state and
 * takePhotoResult ends the capture; every item is logged, and other types go no further.
 */
class TakePictureObserver implements Observer
{
    final TakePhotoActivity activity;

    TakePictureObserver(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNext(Object o)
    {
        handleStateChanged((CameraMessage) o);
    }

    @Override
    public void onCompleted()
    {
        Log.i(TakePhotoActivity.logTag, "takePicture() onCompleted()");
    }

    @Override
    public void onError(Throwable e)
    {
        Log.i(TakePhotoActivity.logTag, "takePicture() onError=" + e.getMessage());
    }

    public void handleStateChanged(CameraMessage cameraMessage)
    {
        Log.i(TakePhotoActivity.logTag, "takePicture() onNext cameraMessage=" + cameraMessage.toJSONString());
        String type = cameraMessage.getType();
        // A constant-first equals lets a null type be ignored.
        if ("stateChanged".equals(type))
        {
            activity.handleStateInfo(cameraMessage);
        }
        else if ("takePhotoResult".equals(type))
        {
            activity.onTakePhotoFinished(cameraMessage);
        }
    }
}

package com.cyvenor.explore.ui;

import android.util.Log;
import android.view.View;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

/**
 * Handles the stop-preview reply. With finishOnStop the screen closes. Otherwise it returns to the
 * ready-to-capture state: progress hidden, shutter button shown, preview controls frozen and
 * dialog dismissed.
 */
class StopPreviewObserver implements Observer
{
    final TakePhotoActivity activity;
    final boolean finishOnStop;

    StopPreviewObserver(TakePhotoActivity activity, boolean finishOnStop)
    {
        this.activity = activity;
        this.finishOnStop = finishOnStop;
    }

    @Override
    public void onNext(Object o)
    {
        handleStopPreview((CameraMessage) o);
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {
        Log.i(TakePhotoActivity.logTag, "stopPreview() onError=" + e.getMessage());
    }

    public void handleStopPreview(CameraMessage cameraMessage)
    {
        Log.i(TakePhotoActivity.logTag, "stopPreview() onNext=" + cameraMessage.toJSONString());
        if (finishOnStop)
        {
            activity.finish();
        }
        else
        {
            activity.hideCaptureProgress();
            activity.ivTakePhoto.setVisibility(View.VISIBLE);
            activity.toggleUi(false);
            activity.dismissDialog();
        }
    }
}

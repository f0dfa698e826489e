package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class StopPreviewFilter implements Func1
{
    final TakePhotoActivity activity;

    StopPreviewFilter(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return isStopPreviewResult((CameraMessage) o);
    }

    public Boolean isStopPreviewResult(CameraMessage message)
    {
        // Passes only stopPreviewResult replies. A message with a null type throws here.
        return message.getType().equals("stopPreviewResult");
    }
}

/*
 * Predicate for Observable.filter that keeps only CameraMessages whose type is
 * "querySDCardResult".
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class SdCardResultFilter implements Func1
{
    final TakePhotoActivity activity;

    SdCardResultFilter(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return isSdCardResult((CameraMessage) o);
    }

    public Boolean isSdCardResult(CameraMessage message)
    {
        return message.getType().equals("querySDCardResult");
    }
}

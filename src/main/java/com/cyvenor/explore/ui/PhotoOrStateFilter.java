/*
 * Predicate for Observable.filter that passes CameraMessages of type "takePhotoResult" or
 * "stateChanged" and drops the rest; a null type throws NullPointerException.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class PhotoOrStateFilter implements Func1
{
    final TakePhotoActivity activity;

    PhotoOrStateFilter(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return isPhotoOrStateChange((CameraMessage) o);
    }

    public Boolean isPhotoOrStateChange(CameraMessage message)
    {
        String type = message.getType();
        return type.equals("takePhotoResult") || type.equals("stateChanged");
    }
}

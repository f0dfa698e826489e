/*
 * Map step that re-sends the activity's stored brightness through CameraProfile.setBrightness as a
 * side effect and passes the incoming Long through unchanged.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class ResetBrightnessFunc implements Func1
{
    final TakePhotoActivity activity;

    ResetBrightnessFunc(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return resetBrightness((Long) o);
    }

    public Long resetBrightness( Long aLong ) {
        CameraProfile.setBrightness(activity.brightness, 0, true);
        return aLong;
    }
}

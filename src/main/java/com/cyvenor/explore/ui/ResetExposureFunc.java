/*
 * Map step that switches auto exposure on through CameraProfile.setAutoExposure as a side effect
 * and passes the incoming Long through unchanged.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class ResetExposureFunc implements Func1
{
    final TakePhotoActivity activity;

    ResetExposureFunc(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return enableAutoExposure((Long) o);
    }

    public Long enableAutoExposure( Long aLong ) {
        CameraProfile.setAutoExposure(true, 0);
        return aLong;
    }
}

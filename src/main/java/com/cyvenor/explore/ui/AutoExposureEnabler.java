/*
 * Rx mapping step that turns on automatic exposure in the camera profile each time a Long arrives,
 * then passes that same value downstream unchanged.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class AutoExposureEnabler implements Func1 {
    private final TakePhotoActivity activity;

    AutoExposureEnabler(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return enableAutoExposure((Long)o);

    }

    public Long enableAutoExposure(Long aLong) {
        CameraProfile.setAutoExposure(true, 0);
        return aLong;
    }

}

/*
 * Rx map step that turns automatic exposure on in the camera profile as a side effect and returns
 * the incoming Long unchanged, so it can run inside a timer chain.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class TakeRecordAutoExposureMap implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordAutoExposureMap(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object s) {
        return enableAutoExposure((Long) s);
    }

    public Long enableAutoExposure(Long s) {
        CameraProfile.setAutoExposure(true, 1);
        return s;
    }
}

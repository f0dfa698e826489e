/*
 * Rx map step that TakeRecordExposureMap runs after a 200 ms delay. It resends the activity's
 * brightness through the parent's activity reference and returns the Long unchanged.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class TakeRecordBrightnessRestoreMap implements Func1 {
    final TakeRecordExposureMap parent;

    TakeRecordBrightnessRestoreMap(TakeRecordExposureMap parent) {
        this.parent = parent;
    }

    @Override
    public Object call(Object s) {
        return lockBrightness((Long) s);
    }

    public Long lockBrightness(Long s) {
        CameraProfile.setBrightness(parent.activity.brightness, 1, true);
        return s;
    }
}

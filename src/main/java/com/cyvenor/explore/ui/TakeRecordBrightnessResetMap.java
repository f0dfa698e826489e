/*
 * Rx map step used by the 100 ms timer in TakeRecordExposureOnSubscribe. It reads the activity's
 * brightness through that parent, writes it back to the camera profile and passes the tick value
 * through.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class TakeRecordBrightnessResetMap implements Func1 {
    final TakeRecordExposureOnSubscribe parent;

    TakeRecordBrightnessResetMap(TakeRecordExposureOnSubscribe parent) {
        this.parent = parent;
    }

    @Override
    public Object call(Object s) {
        return restoreBrightness((Long) s);
    }

    public Long restoreBrightness(Long s) {
        CameraProfile.setBrightness(parent.activity.brightness, 1, true);
        return s;
    }
}

/*
 * Rx map step that resends the activity's brightness, then reads the current shutter and gain from
 * the application into the activity, writes them back to the camera profile and returns the Long
 * unchanged.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class TakeRecordExposureParamsMap implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordExposureParamsMap(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object s) {
        return applyExposureParams((Long) s);
    }

    public Long applyExposureParams(Long s) {
        CameraProfile.setBrightness(activity.brightness, 1, true);
        // The activity's shutter and iso fields are overwritten here, so later steps that use them
        // get these read-back values.
        activity.shutter = Insta360Application.getShutter(1);
        activity.iso = Insta360Application.getGain(1);
        CameraProfile.setShutter(activity.shutter, 1);
        CameraProfile.setGain(activity.iso, 1);
        return s;
    }
}

/*
 * Rx map step that sends the activity's current brightness to the camera profile again as a side
 * effect and returns the incoming Long untouched, so a delayed chain can reapply brightness.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class TakeRecordBrightnessMap implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordBrightnessMap(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object s) {
        return applyBrightness((Long) s);
    }

    public Long applyBrightness(Long s) {
        CameraProfile.setBrightness(activity.brightness, 1, true);
        return s;
    }
}

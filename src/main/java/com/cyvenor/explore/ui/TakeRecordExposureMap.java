/*
 * Rx map step that pushes the activity's picture settings to the camera profile and returns the
 * Long unchanged. The exposure switch picks the branch. In manual mode it turns off auto exposure,
 * sets shutter and gain, and schedules TakeRecordBrightnessRestoreMap to run 200 ms later, bound
 * to the activity until DESTROY. White balance temperature is sent only while swWhiteBalance is
 * unchecked. Contrast, saturation and sharpness are sent in both branches.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraProfile;

import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class TakeRecordExposureMap implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordExposureMap(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object s) {
        return applyExposureSettings((Long) s);
    }

    public Long applyExposureSettings(Long s) {
        // An unchecked exposure switch selects the manual branch, which turns auto exposure off
        // before shutter and gain are written.
        if (!activity.swExposure.isChecked()) {
            CameraProfile.setAutoExposure(false, 1);
            CameraProfile.setShutter(activity.shutter, 1);
            CameraProfile.setGain(activity.iso, 1);
            // re-apply the brightness after a short delay
            Observable.just(1L)
                    .delay(200, TimeUnit.MILLISECONDS)
                    .map(new TakeRecordBrightnessRestoreMap(this))
                    .compose(activity.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe();

            // White balance temperature is sent only while swWhiteBalance is unchecked; the same
            // rule is used in the other branch.
            if (!activity.swWhiteBalance.isChecked())
                CameraProfile.setWhiteBalanceTemperature(activity.whiteBalance, 1);

            CameraProfile.setContrast(activity.contrast, 1);
            CameraProfile.setSaturation(activity.saturation, 1);
            CameraProfile.setSharpness(activity.sharpness, 1);
        } else {
            Log.i(TakeRecordActivity.logTag, "recordExposure");
            // In the automatic branch, EV and the picture settings go first, and auto exposure is
            // switched back on as the last step.
            CameraProfile.setEV(activity.ev, 1);
            if (!activity.swWhiteBalance.isChecked())
                CameraProfile.setWhiteBalanceTemperature(activity.whiteBalance, 1);
            CameraProfile.setContrast(activity.contrast, 1);
            CameraProfile.setSaturation(activity.saturation, 1);
            CameraProfile.setSharpness(activity.sharpness, 1);
            CameraProfile.setAutoExposure(true, 1);
        }
        return s;
    }
}

/*
 * OnSubscribe body that applies exposure settings when subscribed and branches on
 * activity.keepExposure. When keepExposure is false, it switches to manual exposure with the
 * activity's gain and shutter. It then copies the application's current brightness into the
 * activity and its seek bar, and schedules TakeRecordBrightnessResetMap on a single 100 ms timer
 * tick to resend that brightness. When keepExposure is true, it sets EV and the picture settings
 * and turns auto exposure back on last.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.model.CameraProfile;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

class TakeRecordExposureOnSubscribe implements Observable.OnSubscribe {
    final TakeRecordActivity activity;

    TakeRecordExposureOnSubscribe(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object subscriber) {
        applyExposure((Subscriber<? super Object>) subscriber);
    }

    public void applyExposure(Subscriber<? super Object> subscriber) {
        if (!activity.keepExposure) {
            CameraProfile.setAutoExposure(false, 1);
            CameraProfile.setGain(activity.iso, 1);
            CameraProfile.setShutter(activity.shutter, 1);

            // Brightness is read back from the application after gain and shutter are written.
            activity.brightness = Insta360Application.getBrightness(1);
            Log.i("TAG", "currentBrightness=" + activity.brightness);
            // The seek bar shows brightness offset by 140: a brightness of 200 gives progress 60.
            activity.dsbBrightness.setProgress(activity.brightness - 140);

            // re-apply the brightness after a short delay
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .map(new TakeRecordBrightnessResetMap(this))
                    .take(1)
                    .subscribe();

            CameraProfile.setSaturation(activity.saturation, 1);
            CameraProfile.setContrast(activity.contrast, 1);
            CameraProfile.setSharpness(activity.sharpness, 1);
        } else {
            // In this branch brightness is neither read nor resent; only EV and the three picture
            // settings go out before auto exposure.
            Log.i(TakeRecordActivity.logTag, "resetExposure()");
            CameraProfile.setEV(activity.ev, 1);
            CameraProfile.setSaturation(activity.saturation, 1);
            CameraProfile.setContrast(activity.contrast, 1);
            CameraProfile.setSharpness(activity.sharpness, 1);
            CameraProfile.setAutoExposure(true, 1);
        }
    }
}

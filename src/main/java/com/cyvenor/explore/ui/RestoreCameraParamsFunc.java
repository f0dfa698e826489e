/*
 * Map step that returns the photo screen to manual shutter and ISO control. It enables the wheels
 * and the brightness bar, hides the EV layout and shows the shutter/ISO layout. It then reloads
 * brightness, shutter and gain from Insta360Application and sends them to the camera, passing the
 * Long through.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.model.CameraProfile;

import rx.functions.Func1;

class RestoreCameraParamsFunc implements Func1
{
    final TakePhotoActivity activity;

    RestoreCameraParamsFunc(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return restoreCameraParams((Long) o);
    }

    public Long restoreCameraParams( Long aLong ) {
        activity.wvShutter.setEnabled(true);
        activity.wvISO.setEnabled(true);
        activity.dsbBrightness.setEnabled(true);
        activity.layoutEV.setVisibility(View.GONE);
        activity.layoutShutterAndISO.setVisibility(View.VISIBLE);
        // Each wheel is reselected at its current position.
        activity.wvISO.selectIndex(activity.wvISO.getSelectedPosition());
        activity.wvShutter.selectIndex(activity.wvShutter.getSelectedPosition());
        activity.brightness = Insta360Application.getBrightness(0);
        // The seek bar is offset by 140 from the brightness value; for example, a stored
        // brightness of 180 puts the bar at 40.
        activity.dsbBrightness.setProgress(activity.brightness - 140);
        CameraProfile.setBrightness(activity.brightness, 0, true);
        // The activity fields are updated first because the setShutter and setGain calls read
        // them.
        activity.currentShutter = Insta360Application.getShutter(0);
        activity.currentGain = Insta360Application.getGain(0);
        CameraProfile.setShutter(activity.currentShutter, 0);
        CameraProfile.setGain(activity.currentGain, 0);
        return aLong;
    }
}

/*
 * Wheel picker listener for the shutter value. When the wheel settles, the item at that position
 * in shutterValues becomes currentShutter and is written to the camera profile at index 0.
 * Scrolling through items only logs.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.CameraProfile;
import com.lantouzi.wheelview.WheelView;

class ShutterWheelListener implements WheelView.OnWheelItemSelectedListener {
    private final TakePhotoActivity activity;

    ShutterWheelListener(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelItemSelected(WheelView parent, int position) {
        activity.currentShutter = activity.shutterValues.get(position);
        CameraProfile.setShutter(activity.currentShutter, 0);
        Log.i(TakePhotoActivity.logTag, "setCamera Selected");
    }

    @Override
    public void onWheelItemChanged(WheelView parent, int position) {
        Log.i(TakePhotoActivity.logTag, "setCamera Changed");
    }
}

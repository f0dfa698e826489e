/*
 * Wheel picker listener for white balance. When the wheel settles, the string at that position in
 * whiteBalanceValues is parsed into whiteBalanceTemperature and written to the camera profile at
 * index 0.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;
import com.lantouzi.wheelview.WheelView;

class WhiteBalanceWheelListener implements WheelView.OnWheelItemSelectedListener {
    private final TakePhotoActivity activity;

    WhiteBalanceWheelListener(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelItemSelected(WheelView parent, int position) {
        // The bound is whiteBalanceLabels' size, not whiteBalanceValues'. Positions at or beyond
        // the label count are ignored.
        if (position < activity.whiteBalanceLabels.size()) {
            activity.whiteBalanceTemperature = Integer.valueOf(activity.whiteBalanceValues.get(position));
            CameraProfile.setWhiteBalanceTemperature(activity.whiteBalanceTemperature, 0);
        }
    }

    @Override
    public void onWheelItemChanged(WheelView parent, int position) {
    }
}

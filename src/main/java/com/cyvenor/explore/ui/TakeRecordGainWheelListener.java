/*
 * Wheel listener for gain. The chosen position indexes activity.isoLabels, and that label is
 * parsed into activity.iso and sent to the camera profile.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;
import com.lantouzi.wheelview.WheelView;

class TakeRecordGainWheelListener implements WheelView.OnWheelItemSelectedListener {
    final TakeRecordActivity activity;

    TakeRecordGainWheelListener(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelItemChanged(WheelView wheelView, int position) {
    }

    @Override
    public void onWheelItemSelected(WheelView wheelView, int position) {
        // A label that is not an integer makes Integer.valueOf throw NumberFormatException here.
        activity.iso = Integer.valueOf(activity.isoLabels.get(position));
        CameraProfile.setGain(activity.iso, 1);
    }
}

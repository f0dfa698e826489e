/*
 * Wheel listener for shutter. The chosen position looks up activity.shutterValues, stores that
 * value as the activity's shutter and sends it to the camera profile at once.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;
import com.lantouzi.wheelview.WheelView;

class TakeRecordShutterWheelListener implements WheelView.OnWheelItemSelectedListener {
    final TakeRecordActivity activity;

    TakeRecordShutterWheelListener(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelItemChanged(WheelView wheelView, int position) {

    }

    @Override
    public void onWheelItemSelected(WheelView wheelView, int position) {
        // The position must lie within shutterValues, so the wheel and the list need the same
        // number of entries.
        activity.shutter = activity.shutterValues.get(position);
        CameraProfile.setShutter(activity.shutter, 1);
    }
}

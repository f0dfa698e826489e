/*
 * Applies the white-balance wheel choice: the selected entry is parsed, stored as the activity's
 * whiteBalance and sent through CameraProfile.setWhiteBalanceTemperature.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;
import com.lantouzi.wheelview.WheelView;

class WhiteBalanceWheelListener2 implements WheelView.OnWheelItemSelectedListener
{
    final TakeRecordActivity activity;

    WhiteBalanceWheelListener2(TakeRecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onWheelItemSelected(WheelView wheelView, int i)
    {
        // Entries must be numeric strings; for example, "5000" sets whiteBalance to 5000, and a
        // non-numeric entry throws NumberFormatException.
        activity.whiteBalance = Integer.valueOf(activity.whiteBalanceValues.get(i));
        CameraProfile.setWhiteBalanceTemperature(activity.whiteBalance, 1);
    }

    @Override
    public void onWheelItemChanged(WheelView wheelView, int i)
    {

    }
}

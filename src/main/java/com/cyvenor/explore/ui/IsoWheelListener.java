/*
 * Applies the ISO wheel choice: the selected label is parsed to an integer, stored as the
 * activity's currentGain and sent through CameraProfile.setGain.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraProfile;
import com.lantouzi.wheelview.WheelView;

class IsoWheelListener implements WheelView.OnWheelItemSelectedListener
{
    final TakePhotoActivity activity;

    IsoWheelListener(TakePhotoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onWheelItemSelected(WheelView wheelView, int i)
    {
        // Labels must be numeric strings; for example, label "400" at index i sets the gain to
        // 400, and a non-numeric label throws NumberFormatException.
        int value = Integer.valueOf(activity.isoLabels.get(i));
        activity.currentGain = value;
        CameraProfile.setGain(activity.currentGain, 0);
    }

    @Override
    public void onWheelItemChanged(WheelView wheelView, int i)
    {

    }
}

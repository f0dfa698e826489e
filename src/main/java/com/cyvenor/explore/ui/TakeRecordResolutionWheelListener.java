/*
 * Wheel listener for resolution. The position indexes the parallel resolutionWidths and
 * resolutionHeights arrays, and only the width is saved in the application.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.Insta360Application;
import com.lantouzi.wheelview.WheelView;

class TakeRecordResolutionWheelListener implements WheelView.OnWheelItemSelectedListener {
    final TakeRecordActivity activity;

    TakeRecordResolutionWheelListener(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelItemChanged(WheelView wheelView, int position) {
    }

    @Override
    public void onWheelItemSelected(WheelView wheelView, int position) {
        // Both arrays must hold at least as many entries as the wheel has items, or this throws
        // ArrayIndexOutOfBoundsException.
        activity.selectedWidth = activity.resolutionWidths[position];
        activity.selectedHeight = activity.resolutionHeights[position];
        Insta360Application.setResolution(activity.selectedWidth);
    }
}

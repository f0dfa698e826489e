/*
 * Wheel listener that turns the chosen bitrate wheel position into a bitrate on the activity and
 * saves it in the application. Scrolling is ignored, and only the final selection counts.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.Insta360Application;
import com.lantouzi.wheelview.WheelView;

class TakeRecordBitrateWheelListener implements WheelView.OnWheelItemSelectedListener {
    final TakeRecordActivity activity;

    TakeRecordBitrateWheelListener(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWheelItemChanged(WheelView wheelView, int position) {

    }

    @Override
    public void onWheelItemSelected(WheelView wheelView, int position) {
        // Positions 0, 1 and 2 map to 8000000, 15000000 and 30000000. Any other position keeps the
        // previous bitrate, which is still saved again below.
        if (position == 0) {
            activity.bitrate = 8000000;
        } else if (position == 1) {
            activity.bitrate = 15000000;
        } else if (position == 2) {
            activity.bitrate = 30000000;
        }
        Insta360Application.setBitrate(activity.bitrate);
    }
}

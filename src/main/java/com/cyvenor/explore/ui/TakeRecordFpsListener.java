/*
 * Frame rate listener for the renderer. onFPSUpdate has an empty body, so each update is received
 * and discarded.
 */
package com.cyvenor.explore.ui;

import org.rajawali3d.util.OnFPSUpdateListener;

class TakeRecordFpsListener implements OnFPSUpdateListener {
    final TakeRecordActivity activity;

    TakeRecordFpsListener(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFPSUpdate(double fps) {
    }
}

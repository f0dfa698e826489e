/*
 * Action run with a Long tick. It calls applyExposureMode(false) when the exposure button is
 * enabled, and calls toggleOrientation when fullscreen is set; the two checks are independent, so
 * both can run.
 */
package com.cyvenor.explore.ui;

import rx.functions.Action1;

class TakeRecordResetExposureAction implements Action1 {
    final TakeRecordActivity activity;

    TakeRecordResetExposureAction(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object aLong) {
        resetExposure((Long) aLong);
    }

    public void resetExposure(Long aLong) {
        if (activity.btnExposure.isEnabled()) {
            activity.applyExposureMode(false);
        }
        if (activity.fullscreen) {
            activity.toggleOrientation();
        }
    }
}

/*
 * Rx action that runs once for each emitted Long and ignores its value. If autoRotate was false
 * when the action was built, it turns exposure mode off. It then toggles orientation when the
 * activity is fullscreen.
 */
package com.cyvenor.explore.ui;

import rx.functions.Action1;

class AutoOrientationAction implements Action1 {
    private final TakePhotoActivity activity;
    private final boolean autoRotate;

    AutoOrientationAction(TakePhotoActivity activity, boolean autoRotate) {
        this.activity = activity;
        this.autoRotate = autoRotate;
    }

    @Override
    public void call(Object o) {
        applyDelayedOrientation((Long)o);
    }

    public void applyDelayedOrientation(Long aLong) {

        if (!autoRotate) {
            activity.applyExposureMode(false);
        }

        if (activity.fullscreen) {
            activity.toggleOrientation();
        }

    }

}

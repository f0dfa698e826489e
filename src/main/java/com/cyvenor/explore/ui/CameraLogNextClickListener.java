package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Next button handler of the camera log screen. The debouncing base class drops rapid repeat
 * clicks.
 */
class CameraLogNextClickListener extends DebouncingOnClickListener {
    final CameraLogActivity$$ViewBinder binder;
    final CameraLogActivity activity;

    CameraLogNextClickListener(CameraLogActivity$$ViewBinder viewBinder, CameraLogActivity cameraLogActivity) {
        binder = viewBinder;
        activity = cameraLogActivity;
    }

    public void doClick(View view) {
        activity.next();
    }
}

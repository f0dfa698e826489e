/*
 * Debounced click handler that sends a tap on the bound view to the activity's takePhoto method,
 * ignoring which view was clicked.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TakePhotoClickListener extends DebouncingOnClickListener {
    private final TakePhotoActivity$$ViewBinder binder;
    private final TakePhotoActivity activity;

    TakePhotoClickListener(TakePhotoActivity$$ViewBinder binder, TakePhotoActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.takePhoto();
    }
}

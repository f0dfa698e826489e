/*
 * Debounced click handler that sends a tap on the bound view to the activity's togglePreview
 * method, ignoring which view was clicked.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TogglePreviewClickListener extends DebouncingOnClickListener {
    private final TakePhotoActivity$$ViewBinder binder;
    private final TakePhotoActivity activity;

    TogglePreviewClickListener(TakePhotoActivity$$ViewBinder binder, TakePhotoActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.togglePreview();
    }
}

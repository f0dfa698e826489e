/*
 * Click handler, wired through the view binder, that sends each debounced click to the activity's
 * baseEdit method without looking at which view was clicked.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BaseEditClickListener extends DebouncingOnClickListener {
    private final TakePhotoActivity$$ViewBinder binder;
    private final TakePhotoActivity activity;

    BaseEditClickListener(TakePhotoActivity$$ViewBinder binder, TakePhotoActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.baseEdit();
    }
}

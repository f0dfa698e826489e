/*
 * Debounced click listener made by UpdateIPActivity$$ViewBinder that calls confirm on the
 * activity. The binder reference is kept but not used by the click.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateIPConfirmClickListener extends DebouncingOnClickListener {
    final UpdateIPActivity$$ViewBinder binder;
    final UpdateIPActivity activity;

    UpdateIPConfirmClickListener(UpdateIPActivity$$ViewBinder binder, UpdateIPActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.confirm();
    }
}

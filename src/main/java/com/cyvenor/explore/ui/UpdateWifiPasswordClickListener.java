/*
 * Debounced click listener made by UpdateWifiActivity$$ViewBinder that calls changeApPassword on
 * the activity. The binder reference is kept but not used by the click.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateWifiPasswordClickListener extends DebouncingOnClickListener {
    final UpdateWifiActivity$$ViewBinder binder;
    final UpdateWifiActivity activity;

    UpdateWifiPasswordClickListener(UpdateWifiActivity$$ViewBinder binder, UpdateWifiActivity
            activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.changeApPassword();
    }
}

/*
 * Click handler for the Wi-Fi update screen's cancel control; the debouncing base ignores rapid
 * repeat taps, and each accepted tap calls the activity's cancel method.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpdateWifiCancelClickListener extends DebouncingOnClickListener {
    final UpdateWifiActivity$$ViewBinder binder;
    final UpdateWifiActivity activity;

    UpdateWifiCancelClickListener(UpdateWifiActivity$$ViewBinder viewBinder, UpdateWifiActivity updateWifiActivity) {
        binder = viewBinder;
        activity = updateWifiActivity;
    }

    public void doClick(View view) {
        activity.cancel();
    }
}

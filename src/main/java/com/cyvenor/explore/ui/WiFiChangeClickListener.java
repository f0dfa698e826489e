/*
 * Click handler for the Wi-Fi screen's change control; the debouncing base ignores rapid repeat
 * taps, and each accepted tap calls changeWifi.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WiFiChangeClickListener extends DebouncingOnClickListener {
    final WiFiActivity$$ViewBinder binder;
    final WiFiActivity activity;

    WiFiChangeClickListener(WiFiActivity$$ViewBinder viewBinder, WiFiActivity wiFiActivity) {
        binder = viewBinder;
        activity = wiFiActivity;
    }

    public void doClick(View view) {
        activity.changeWifi();
    }
}

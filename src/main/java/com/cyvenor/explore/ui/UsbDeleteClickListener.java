/*
 * Click handler for the USB screen's delete control; the debouncing base ignores rapid repeat
 * taps, and each accepted tap calls deleteButton.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UsbDeleteClickListener extends DebouncingOnClickListener {
    final UsbActivity$$ViewBinder binder;
    final UsbActivity activity;

    UsbDeleteClickListener(UsbActivity$$ViewBinder viewBinder, UsbActivity usbActivity) {
        binder = viewBinder;
        activity = usbActivity;
    }

    public void doClick(View view) {
        activity.deleteButton();
    }
}

/*
 * Click handler for the USB screen's batch download control; the debouncing base ignores rapid
 * repeat taps, and each accepted tap starts batchDownload.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UsbBatchDownloadClickListener extends DebouncingOnClickListener {
    final UsbActivity$$ViewBinder binder;
    final UsbActivity activity;

    UsbBatchDownloadClickListener(UsbActivity$$ViewBinder viewBinder, UsbActivity usbActivity) {
        binder = viewBinder;
        activity = usbActivity;
    }

    public void doClick(View view) {
        activity.batchDownload();
    }

}

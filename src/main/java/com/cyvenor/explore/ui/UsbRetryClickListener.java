/*
 * Dialog button handler that asks the USB screen to delete its selected items; it does not dismiss
 * the dialog itself.
 */
package com.cyvenor.explore.ui;

import android.content.DialogInterface;

class UsbRetryClickListener implements DialogInterface.OnClickListener{
    final UsbActivity activity;

    UsbRetryClickListener(UsbActivity usbActivity) {
        activity = usbActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSelected();
    }
}

/*
 * Dialog button handler for the USB screen whose only action is dismissing the dialog that was
 * clicked.
 */
package com.cyvenor.explore.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener{
    final UsbActivity activity;

    DialogDismissListener(UsbActivity usbActivity) {
        activity = usbActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

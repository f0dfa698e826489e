/*
 * Button callback for a MaterialDialogs dialog that dismisses it and asks the USB activity to
 * download the file path captured when the dialog was built.
 */
package com.cyvenor.explore.ui;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class UsbPlayDialogCallback implements MaterialDialog.SingleButtonCallback {
    final UsbActivity activity;
    final String path;

    UsbPlayDialogCallback(UsbActivity usbActivity, String filePath) {
        activity = usbActivity;
        path = filePath;
    }

    public void onClick(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        activity.downloadMedia(path);
    }
}

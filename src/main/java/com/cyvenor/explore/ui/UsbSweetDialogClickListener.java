/*
 * SweetAlert button handler that sets the USB screen idle again, deletes the file at the
 * activity's current localPath and then closes the dialog.
 */
package com.cyvenor.explore.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvenor.explore.util.FileHelper;

class UsbSweetDialogClickListener implements SweetAlertDialog.OnSweetClickListener {
    final UsbActivity activity;

    UsbSweetDialogClickListener(UsbActivity usbActivity) {
        this.activity = usbActivity;
    }

    public void onClick(SweetAlertDialog dialog) {
        this.activity.idle = true;
        FileHelper.deleteFile(this.activity.localPath);
        dialog.dismiss();
    }
}

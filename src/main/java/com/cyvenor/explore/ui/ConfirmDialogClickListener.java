package com.cyvenor.explore.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Cancel button of the delete confirmation: closes the dialog and deletes nothing.
 */
class ConfirmDialogClickListener implements SweetAlertDialog.OnSweetClickListener {
    final CameraActivity2 activity;

    ConfirmDialogClickListener(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }
}

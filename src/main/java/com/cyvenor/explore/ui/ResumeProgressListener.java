package com.cyvenor.explore.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Cancel" on the cancel-download question: the download goes on and its progress dialog stays.
 */
class ResumeProgressListener implements SweetAlertDialog.OnSweetClickListener {
    final CameraActivity2 activity;

    ResumeProgressListener(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }
}

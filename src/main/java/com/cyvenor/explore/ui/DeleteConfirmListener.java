package com.cyvenor.explore.ui;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Confirm" on the cancel-download question: the running download is removed (DownloadManager
 * deletes its partial file), the rest of the batch is dropped and both dialogs close.
 */
class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    final CameraActivity2 activity;

    DeleteConfirmListener(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        if (activity.pendingDownloads != null) {
            activity.pendingDownloads.clear();
        }
        if (activity.downloadId != 0) {
            activity.downloadManager.remove(activity.downloadId);
        }
        sweetAlertDialog.dismiss();
        activity.loadingDialog.dismiss();
    }
}

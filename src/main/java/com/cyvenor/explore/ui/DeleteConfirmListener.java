package com.cyvenor.explore.ui;

import android.content.DialogInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * "Confirm" on the cancel-download question: the running download is removed (DownloadManager
 * deletes its partial file), the rest of the batch is dropped and both dialogs close.
 */
class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener, DialogInterface.OnClickListener {
    final CameraActivity2 activity;
    private final CacheFileActivity cacheFileActivity;

    DeleteConfirmListener(CameraActivity2 activity) {
        this.activity = activity;
        this.cacheFileActivity = null;
    }

    /**
     * "Confirm" on CacheFileActivity's delete question: the checked cached files are deleted.
     */
    DeleteConfirmListener(CacheFileActivity activity) {
        this.activity = null;
        this.cacheFileActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cacheFileActivity.deleteSelected();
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

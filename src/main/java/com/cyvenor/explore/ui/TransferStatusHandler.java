package com.cyvenor.explore.ui;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvenor.explore.R;

/**
 * Main-thread handler for download status. Message 0 carries the long[] of
 * queryDownloadStatus: [0] bytes so far, [1] total bytes, [2] status, [3] reason. A running or
 * finished download updates the percentage; a failed one shows its reason and drops the rest of
 * the batch.
 */
class TransferStatusHandler extends Handler {
    final CameraActivity2 activity;

    TransferStatusHandler(CameraActivity2 activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0 || activity.isFinishing()) {
            return;
        }
        long[] status = (long[]) msg.obj;
        switch ((int) status[2]) {
            case DownloadManager.STATUS_RUNNING:
            case DownloadManager.STATUS_SUCCESSFUL:
                // The total is -1 until the server has sent its length.
                if (status[1] > 0) {
                    activity.updateDownloadProgress(status[0], status[1]);
                }
                break;
            case DownloadManager.STATUS_FAILED:
                if (activity.pendingDownloads != null) {
                    activity.pendingDownloads.clear();
                }
                activity.loadingDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                activity.loadingDialog.setOnKeyListener(null);
                activity.loadingDialog.setTitleText(activity.getString(R.string.fail))
                        .setContentText(activity.getFailureReason(status[3]))
                        .showCancelButton(false)
                        .setConfirmText(activity.getString(R.string.confirm))
                        .setConfirmClickListener(null);
                activity.loadingDialog.show();
                break;
            default:
                break;
        }
    }
}

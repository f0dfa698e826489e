package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

/**
 * Follows the camera log downloads on the main thread: counts the finished ones in
 * CameraLogActivity.downloadCount, shows "done/total" and enables the next button once every
 * queued log is in.
 */
class LogDownloadListener extends FileDownloadListener {
    final CameraLogActivity activity;

    LogDownloadListener(CameraLogActivity cameraLogActivity) {
        activity = cameraLogActivity;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        CameraLogActivity.downloadCount++;
        showProgress();
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        Log.i("TAG", "log download error=" + e.getMessage());
        // A log that could not be fetched is left out of the names handed back for upload.
        activity.logFileNames.remove(new File(task.getPath()).getName());
        showProgress();
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }

    private void showProgress() {
        int total = activity.logFileNames.size();
        activity.tvTips.setText(String.format(activity.getString(R.string.log_tips),
                CameraLogActivity.downloadCount, total));
        if (CameraLogActivity.downloadCount >= total) {
            activity.btnNext.setEnabled(true);
        }
    }
}

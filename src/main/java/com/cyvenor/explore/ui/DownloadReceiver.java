package com.cyvenor.explore.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives DownloadManager's ACTION_DOWNLOAD_COMPLETE for this screen's download. A successful
 * download starts the next file of the batch, or, when none is left, plays the pending file or
 * refreshes the list. A failed one is reported through the progress handler.
 */
class DownloadReceiver extends BroadcastReceiver {
    final CameraActivity2 activity;

    DownloadReceiver(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != activity.downloadId) {
            return;
        }
        long[] status = activity.queryDownloadStatus(id);
        if (status[2] != DownloadManager.STATUS_SUCCESSFUL) {
            activity.notifyProgress(id);
            return;
        }
        if (activity.pendingDownloads != null && activity.pendingDownloads.size() > 0) {
            activity.startDownload(activity.pendingDownloads.pop().getUrl());
        } else {
            activity.resumePlayOrRefresh();
        }
    }
}

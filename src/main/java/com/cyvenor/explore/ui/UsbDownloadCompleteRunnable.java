/*
 * Runs on the UI thread once a USB copy finishes: records the local path as the media's cache
 * path, refreshes the list, marks the screen idle, and then plays a pending selection or continues
 * a batch.
 */
package com.cyvenor.explore.ui;

import android.text.TextUtils;
import android.util.Log;

class UsbDownloadCompleteRunnable implements Runnable {
    final UsbDownloadListener listener;

    UsbDownloadCompleteRunnable(UsbDownloadListener downloadListener) {
        listener = downloadListener;
    }

    public void run() {
        listener.media.setCachePath(listener.activity.localPath);
        listener.activity.adapter.notifyDataSetChanged();
        listener.activity.idle = true;
        // A non-empty selectedUrl means one file was opened for playback; it is played and then
        // cleared, so the next completion takes the batch branch.
        if(!TextUtils.isEmpty(UsbActivity.selectedUrl)) {
            Log.i(UsbActivity.TAG4, "playUrl=" + UsbActivity.selectedUrl);
            listener.activity.dismissProgressDialog();
            listener.activity.processMedia(UsbActivity.selectedUrl);
            UsbActivity.selectedUrl = null;
        } else {
            // One batch item is counted done and the next queued path, if any, is started, so
            // downloads run one after another.
            listener.activity.batchCount -= 1;
            if(listener.activity.batchQueue != null && listener.activity.batchQueue.size() > 0) {
                listener.activity.startDownload(listener.activity.batchQueue.poll());
            }
        }

    }
}

/*
 * Posted to the UI thread for each progress event and passes the received progress value to the
 * USB activity's updateProgress.
 */
package com.cyvenor.explore.ui;

class UsbDownloadProgressRunnable implements Runnable {
    final UsbDownloadListener listener;
    final long progress;

    UsbDownloadProgressRunnable(UsbDownloadListener downloadListener, long currentProgress) {
        listener = downloadListener;
        progress = currentProgress;
    }

    public void run() {
        listener.activity.updateProgress(progress);
    }
}

/*
 * Runs on the UI thread at copy start: stores the size of the file at the listener's path on the
 * activity and then shows the progress dialog.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.util.FileHelper;

class UsbDownloadStartRunnable implements Runnable {
    final UsbDownloadListener listener;

    UsbDownloadStartRunnable(UsbDownloadListener downloadListener) {
        listener = downloadListener;
    }

    public void run() {
        listener.activity.fileSize = FileHelper.getFileSize(listener.path);
        listener.activity.showProgressDialog();
    }
}

/*
 * Maps copy events reported through the PlayerCallback2 methods to the USB screen; going by the
 * log texts, play is start, seekTo carries progress, stop is completion and pause is failure.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.player.PlayerCallback2;

class UsbDownloadListener implements PlayerCallback2 {
    final UsbActivity activity;
    final String path;
    final PanoMedia media;

    UsbDownloadListener(UsbActivity usbActivity, String filePath, PanoMedia panoMedia) {
        activity = usbActivity;
        path = filePath;
        media = panoMedia;
    }

    @Override
    public void play() {
        Log.i(UsbActivity.TAG4, "onStart");
        // Start, progress and completion are each posted as their own runnable with runOnUiThread,
        // so the activity and its adapter are changed only on the UI thread; failure is only
        // logged.
        activity.runOnUiThread(new UsbDownloadStartRunnable(this));
    }

    @Override
    public void pause() {
        Log.i(UsbActivity.TAG4, "onFailed");
    }

    @Override
    public void seekTo(long progress) {
        Log.i(UsbActivity.TAG4, "onProgress" + progress);
        activity.runOnUiThread(new UsbDownloadProgressRunnable(this, progress));
    }

    @Override
    public void stop() {
        Log.i(UsbActivity.TAG4, "onComplete");
        activity.runOnUiThread(new UsbDownloadCompleteRunnable(this));
    }
}

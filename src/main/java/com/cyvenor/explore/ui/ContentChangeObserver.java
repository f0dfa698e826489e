package com.cyvenor.explore.ui;

import android.database.ContentObserver;

/**
 * Watches content://downloads/my_downloads and reports the current download's progress on each
 * change. Callbacks arrive on the activity's progress handler, i.e. the main thread.
 */
class ContentChangeObserver extends ContentObserver {
    final CameraActivity2 activity;

    ContentChangeObserver(CameraActivity2 activity) {
        super(activity.progressHandler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // 0 means nothing was enqueued yet.
        if (activity.downloadId != 0) {
            activity.notifyProgress(activity.downloadId);
        }
    }
}

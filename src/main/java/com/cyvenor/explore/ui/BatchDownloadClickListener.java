/*
 * Click handler that asks CameraActivity2 to start a batch download. ButterKnife's debouncing base
 * drops repeat clicks until it re-enables, so a quick double tap makes one call.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BatchDownloadClickListener extends DebouncingOnClickListener {
    final CameraActivity2$$ViewBinder binder;
    final CameraActivity2 activity;

    BatchDownloadClickListener(CameraActivity2$$ViewBinder binder, CameraActivity2 activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        activity.batchDownload();
    }
}

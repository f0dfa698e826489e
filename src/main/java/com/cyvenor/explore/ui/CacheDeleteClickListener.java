/*
 * Click handler for the cache screen's delete control; the ButterKnife debouncing base drops rapid
 * repeated taps, and each accepted tap calls the activity's delete method.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CacheDeleteClickListener extends DebouncingOnClickListener {
    final CacheActivity$$ViewBinder binder;
    final CacheActivity activity;

    CacheDeleteClickListener(CacheActivity$$ViewBinder viewBinder, CacheActivity cacheActivity) {
        binder = viewBinder;
        activity = cacheActivity;
    }

    public void doClick(View view) {
        activity.delete();
    }
}

/*
 * Click handler for the cache screen's rename control; the debouncing base ignores rapid repeat
 * taps, and each accepted tap calls the activity's rename method.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CacheRenameClickListener extends DebouncingOnClickListener {
    final CacheActivity$$ViewBinder binder;
    final CacheActivity activity;

    CacheRenameClickListener(CacheActivity$$ViewBinder viewBinder, CacheActivity cacheActivity) {
        binder = viewBinder;
        activity = cacheActivity;
    }

    public void doClick(View view) {
        activity.rename();
    }
}

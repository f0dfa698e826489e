/*
 * Mirrors RecyclerView scrolling into the shared ScrollStateManager flag and refreshes the cache
 * list once scrolling stops.
 */
package com.cyvenor.explore.ui;

import android.support.v7.widget.RecyclerView;

import com.melsatra.insta360.arutils.image.ScrollStateManager;

class CacheScrollListener extends RecyclerView.OnScrollListener {
    final CacheActivity activity;

    CacheScrollListener(CacheActivity cacheActivity) {
        activity = cacheActivity;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch(newState) {
            // State 0 is idle, so the flag is cleared and every item is rebound; state 1 is
            // dragging and sets it; other states such as settling leave it as it is.
            case 0:
                ScrollStateManager.getInstance().setScrolling(false);
                activity.adapter.notifyDataSetChanged();
                break;
            case 1:
                ScrollStateManager.getInstance().setScrolling(true);
            default:
        }

    }
}

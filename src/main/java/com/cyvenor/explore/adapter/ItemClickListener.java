/*
 * Forwards a row click to the adapter's listener with the position fixed at creation; the listener
 * is read at click time, so one set later is still called.
 */
package com.cyvenor.explore.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final int position;
    final CacheAdapter adapter;

    ItemClickListener(CacheAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position);
        }
    }
}

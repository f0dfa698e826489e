/*
 * Forwards a row long-press to the adapter's listener with the position captured at creation.
 */
package com.cyvenor.explore.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final int position;
    final CacheAdapter adapter;

    ItemLongClickListener(CacheAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemLongClick(position);
            // Returning true consumes the long press so no click follows it; returning false when
            // no listener is set lets the view handle it normally.
            return true;
        }
        return false;
    }
}

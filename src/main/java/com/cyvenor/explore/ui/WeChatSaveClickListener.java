/*
 * Click handler for this screen's save control; the ButterKnife debouncing base ignores rapid
 * repeat taps, and each accepted tap calls the activity's save method.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WeChatSaveClickListener extends DebouncingOnClickListener {
    final WeChatActivity$$ViewBinder binder;
    final WeChatActivity activity;

    WeChatSaveClickListener(WeChatActivity$$ViewBinder viewBinder, WeChatActivity weChatActivity) {
        binder = viewBinder;
        activity = weChatActivity;
    }

    public void doClick(View view) {
        activity.save();
    }
}

/*
 * Click handler for the close control on the following screen; the debouncing base ignores rapid
 * repeat taps, and each accepted tap calls the activity's close method.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WechatNextCloseClickListener extends DebouncingOnClickListener{
    final WechatNextActivity$$ViewBinder binder;
    final WechatNextActivity activity;

    WechatNextCloseClickListener(WechatNextActivity$$ViewBinder viewBinder, WechatNextActivity wechatNextActivity) {
        binder = viewBinder;
        activity = wechatNextActivity;
    }

    public void doClick(View view) {
        activity.close();
    }
}

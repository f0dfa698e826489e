/*
 * Dialog button handler that closes the dialog and then runs the cache screen's normal back
 * handling, as if back had been pressed.
 */
package com.cyvenor.explore.ui;

import android.content.DialogInterface;

class CacheBackListener implements DialogInterface.OnClickListener {
    final CacheActivity activity;

    CacheBackListener(CacheActivity cacheActivity) {
        this.activity = cacheActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.onBackPressed();
    }
}

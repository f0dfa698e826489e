/*
 * Dialog button handler that tells the cache activity to perform its delete and then shows the
 * delete_successful toast; the toast follows once performDelete returns, with no result checked.
 */
package com.cyvenor.explore.ui;

import android.content.DialogInterface;

import com.cyvenor.explore.R;

class CacheDeleteDialogListener implements DialogInterface.OnClickListener {
    final CacheActivity activity;

    CacheDeleteDialogListener(CacheActivity cacheActivity) {
        this.activity = cacheActivity;
    }

    public void onClick(DialogInterface dialogInterface, int id) {
        this.activity.performDelete();
        this.activity.showToast(this.activity.getString(R.string.delete_successful));
    }
}

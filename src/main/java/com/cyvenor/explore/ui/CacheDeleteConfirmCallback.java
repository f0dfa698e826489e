/*
 * Positive-button callback for a delete confirmation: it keeps the file path and list position
 * chosen when the dialog was built, then dismisses the dialog and has the cache activity delete
 * that item.
 */
package com.cyvenor.explore.ui;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class CacheDeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final CacheActivity activity;
    final String path;
    final int position;

    CacheDeleteConfirmCallback(CacheActivity cacheActivity, String filePath, int itemPosition) {
        activity = cacheActivity;
        path = filePath;
        position = itemPosition;
    }

    public void onClick(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        activity.deleteItem(path, position);
    }
}

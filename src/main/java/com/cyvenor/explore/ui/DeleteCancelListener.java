package com.cyvenor.explore.ui;

import android.content.DialogInterface;

/**
 * "Cancel" on CacheFileActivity's delete question: nothing is deleted and the selection ends.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final CacheFileActivity activity;

    DeleteCancelListener(CacheFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.clearSelection();
    }
}

package com.cyvenor.explore.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the download progress dialog asks whether to cancel the download instead of closing
 * the dialog.
 */
class ProgressDismissKeyListener implements DialogInterface.OnKeyListener {
    final CameraActivity2 activity;

    ProgressDismissKeyListener(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.showCancelDialog();
        }
        return true;
    }
}

/*
 * Dialog button handler that only closes the dialog it was clicked in; the button index and the
 * stored activity play no part.
 */
package com.cyvenor.explore.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    private final AppSettingsActivity activity;

    DismissDialogListener(AppSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Handles the update dialog's later button by closing the dialog, leaving the manager's state
 * untouched and starting no download.
 */
package com.cyvenor.explore.support;

import android.content.DialogInterface;

class UpdateLaterListener implements DialogInterface.OnClickListener {

    final UpdateManager manager;

    UpdateLaterListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

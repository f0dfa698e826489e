/*
 * Closes the progress dialog and sets cancelled, which ends the download loop after its current
 * write without the completion message, so no install starts.
 */
package com.cyvenor.explore.support;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    UpdateCancelListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        manager.cancelled = true;
    }
}

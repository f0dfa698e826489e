/*
 * Handles the update dialog's confirm button: dismisses it, shows a short tip toast, then opens
 * the progress dialog, which itself starts the download thread.
 */
package com.cyvenor.explore.support;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvenor.explore.R;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    UpdateConfirmListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Toast.makeText(manager.context, manager.context.getString(R.string.info_message_update_tips), Toast.LENGTH_SHORT).show();
        manager.showProgressDialog();
    }
}

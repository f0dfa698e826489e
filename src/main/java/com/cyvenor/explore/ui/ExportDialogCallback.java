/*
 * Handles the confirm button of a multi-choice export dialog. It reads the selected indices and
 * shows a progress dialog that cannot be cancelled, with a range of 0 to 100. It then asks
 * PlayerActivity to start an export whose two flags depend on the selection, and passes the
 * progress dialog along for the task to update and close.
 */
package com.cyvenor.explore.ui;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvenor.explore.R;

class ExportDialogCallback
  implements MaterialDialog.SingleButtonCallback
{
  final PlayerActivity activity;

  ExportDialogCallback(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(MaterialDialog dialog, DialogAction which) {
    // null or empty indices means nothing happens. Otherwise the dialog is shown before the branch that
    // picks the export.
    Integer[] indices = dialog.getSelectedIndices();
    if (indices != null && indices.length > 0) {
      MaterialDialog progressDialog = new MaterialDialog.Builder(this.activity)
        .title(R.string.tip)
        .cancelable(false)
        .content(R.string.exporting)
        .progress(false, 100)
        .show();
      // Two selections give (true, true). Index 0 alone gives (false, false), and index 1 alone
      // gives (true, false).
      if (indices.length == 2)
        this.activity.startExportTask(true, true, progressDialog);
      else if (indices.length == 1) {
        if (indices[0].intValue() == 0) {
          this.activity.startExportTask(false, false, progressDialog);
        } else if (indices[0].intValue() == 1)
          this.activity.startExportTask(true, false, progressDialog);
      }
    }
  }
}

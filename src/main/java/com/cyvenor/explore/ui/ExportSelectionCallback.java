package com.cyvenor.explore.ui;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Export choice list: the confirm button is enabled only while at least one export is chosen.
 */
class ExportSelectionCallback implements MaterialDialog.ListCallbackMultiChoice
{
  final PlayerActivity activity;

  ExportSelectionCallback(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text)
  {
    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(which.length > 0);
    return true;
  }
}

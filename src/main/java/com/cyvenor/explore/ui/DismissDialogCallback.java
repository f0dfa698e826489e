package com.cyvenor.explore.ui;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DismissDialogCallback
  implements MaterialDialog.SingleButtonCallback
{
  final MainActivity activity;
  
  DismissDialogCallback(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  /**
   * Only closes the dialog. No other state changes.
   */
  public void onClick(MaterialDialog paramMaterialDialog, DialogAction paramDialogAction)
  {
    paramMaterialDialog.dismiss();
  }
}

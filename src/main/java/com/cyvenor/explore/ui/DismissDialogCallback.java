/*
 * Acts as a dialog button callback that only dismisses the dialog it was clicked in. Neither the
 * stored activity nor the button pressed changes anything.
 */
package com.cyvenor.explore.ui;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DismissDialogCallback
  implements MaterialDialog.SingleButtonCallback
{
  final MainActivity activity;
  
  DismissDialogCallback(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public void onClick(MaterialDialog dialog, DialogAction which)
  {
    dialog.dismiss();
  }
}

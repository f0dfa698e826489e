/*
 * Acts as a dialog button callback that opens the system Wi-Fi settings screen with request code
 * 1. It refreshes the main activity's Wi-Fi status right away, before the settings screen returns.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class WifiSettingsDialogCallback
  implements MaterialDialog.SingleButtonCallback
{
  final MainActivity activity;
  
  WifiSettingsDialogCallback(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public void onClick(MaterialDialog dialog, DialogAction which)
  {
    this.activity.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 1);
    this.activity.refreshWifiStatus();
  }
}

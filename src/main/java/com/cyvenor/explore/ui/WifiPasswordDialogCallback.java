/*
 * Handles the confirm button of the Wi-Fi password dialog. It shows a connecting label on the
 * Wi-Fi button, saves the typed password as a preference keyed by the SSID, asks WifiHelper to
 * join that network, then closes the dialog.
 */
package com.cyvenor.explore.ui;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.support.WifiHelper;

class WifiPasswordDialogCallback
  implements MaterialDialog.SingleButtonCallback
{
  final MainActivity activity;
  final EditText passwordInput;
  final String ssid;
  
  WifiPasswordDialogCallback(MainActivity mainActivity, EditText editText, String ssid)
  {
    this.activity = mainActivity;
    this.passwordInput = editText;
    this.ssid = ssid;
  }
  
  public void onClick(MaterialDialog dialog, DialogAction which)
  {
    this.activity.btnWiFi.setText(this.activity.getString(R.string.connecting_wifi));
    String password = this.passwordInput.getText().toString();
    // Saving comes before connecting, so the password is stored whatever the connection's outcome.
    // An empty entry is saved as an empty string.
    Insta360Application.savePreference(this.ssid, password);
    WifiHelper.getInstance().connectWifi(this.activity.getApplicationContext(), this.ssid, password);
    dialog.dismiss();
  }
}

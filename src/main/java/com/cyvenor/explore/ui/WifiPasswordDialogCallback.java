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
  
  WifiPasswordDialogCallback(MainActivity paramMainActivity, EditText paramEditText, String paramString)
  {
    this.activity = paramMainActivity;
    this.passwordInput = paramEditText;
    this.ssid = paramString;
  }
  
  public void onClick(MaterialDialog paramMaterialDialog, DialogAction paramDialogAction)
  {
    // The button shows the connecting text at once, before connectWifi reports any result.
    this.activity.btnWiFi.setText(this.activity.getString(R.string.connecting_wifi));
    String password = this.passwordInput.getText().toString();
    // The password is saved under the SSID before connecting, so it stays stored even if the
    // connection fails. Empty input is saved and used as-is.
    Insta360Application.savePreference(this.ssid, password);
    WifiHelper.getInstance().connectWifi(this.activity.getApplicationContext(), this.ssid, password);
    paramMaterialDialog.dismiss();
  }
}

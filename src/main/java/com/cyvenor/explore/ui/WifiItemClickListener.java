package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.model.InstaWifi;

import java.util.List;

class WifiItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MainActivity activity;
  final List list;
  
  WifiItemClickListener(MainActivity mainActivity, List list)
  {
    this.activity = mainActivity;
    this.list = list;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes the list given at construction, so that list must follow the adapter's
    // order.
    InstaWifi wifi = (InstaWifi)this.list.get(position);
    String ssid = wifi.getSsid();
    // equals() is called on the password below, so getPassword() must not return null.
    String password = wifi.getPassword();
    // "x" entries open the getting-started guide, "T" entries are ignored
    if (password.equals("x"))
    {
      Bundle bundle = new Bundle();
      bundle.putInt("anchor", 1);
      Insta360Application.launchActivity(this.activity, GettingStartActivity.class, bundle);
    }
    else if (!password.equals("T"))
    {
      // The Wi-Fi list dialog is closed before the password prompt for the chosen SSID opens.
      this.activity.wifiDialog.dismiss();
      this.activity.showPasswordDialog(ssid);
    }
  }
}

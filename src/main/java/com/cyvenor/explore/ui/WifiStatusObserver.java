/*
 * Reacts to a Boolean Wi-Fi state. True refreshes the main activity's Wi-Fi status, and false
 * shows the Wi-Fi info toast instead. Errors and completion are ignored.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

import rx.Observer;

class WifiStatusObserver
  implements Observer<Boolean>
{
  final MainActivity activity;
  
  WifiStatusObserver(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable throwable) {}
  
  public void onNext(Boolean wifiConnected)
  {
    handleWifiState(wifiConnected);
  }
  
  public void handleWifiState(Boolean wifiConnected)
  {
    // Unboxing means each event must be non-null.
    if (wifiConnected.booleanValue())
    {
      this.activity.refreshWifiStatus();
      return;
    }
    this.activity.showToast(this.activity.getString(R.string.info_message_wifi));
  }
}

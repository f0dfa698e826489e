package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

import rx.Observer;

class WifiStatusObserver
  implements Observer<Boolean>
{
  final MainActivity activity;
  
  WifiStatusObserver(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable paramThrowable) {}
  
  /**
   * Completion and errors are ignored. Only values change the UI.
   */
  public void onNext(Boolean paramBoolean)
  {
    handleWifiState(paramBoolean);
  }
  
  public void handleWifiState(Boolean paramBoolean)
  {
    // true refreshes the Wi-Fi status and false shows the Wi-Fi info toast. A null value throws on
    // booleanValue().
    if (paramBoolean.booleanValue())
    {
      this.activity.refreshWifiStatus();
      return;
    }
    this.activity.showToast(this.activity.getString(R.string.info_message_wifi));
  }
}

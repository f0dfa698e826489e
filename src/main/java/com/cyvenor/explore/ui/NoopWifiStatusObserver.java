package com.cyvenor.explore.ui;

import rx.Observer;

/**
 * Subscribes to Wi-Fi status and discards every value, error and completion signal.
 */
class NoopWifiStatusObserver
  implements Observer<Boolean>
{
  final MainActivity activity;
  
  NoopWifiStatusObserver(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable paramThrowable) {}
  
  public void onNext(Boolean paramBoolean)
  {
    handleWifiStateIgnored(paramBoolean);
  }
  
  public void handleWifiStateIgnored(Boolean paramBoolean) {}
}

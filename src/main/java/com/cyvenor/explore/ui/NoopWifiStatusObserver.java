/*
 * Subscribes to a Boolean Wi-Fi state stream and discards every event, including errors and
 * completion, so subscribing has no visible effect.
 */
package com.cyvenor.explore.ui;

import rx.Observer;

class NoopWifiStatusObserver
  implements Observer<Boolean>
{
  final MainActivity activity;
  
  NoopWifiStatusObserver(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable throwable) {}
  
  public void onNext(Boolean wifiConnected)
  {
    handleWifiStateIgnored(wifiConnected);
  }
  
  public void handleWifiStateIgnored(Boolean wifiConnected) {}
}

/*
 * On each Wi-Fi scan result list, asks the main activity to refresh its Wi-Fi status if the
 * activity still exists. The results themselves are not read.
 */
package com.cyvenor.explore.ui;

import android.net.wifi.ScanResult;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.functions.Action1;

class WifiScanResultAction
  implements Action1<List<ScanResult>>
{
  private WeakReference<MainActivity> activityRef;
  
  public WifiScanResultAction(MainActivity mainActivity)
  {
    if (mainActivity != null) {
      this.activityRef = new WeakReference(mainActivity);
    }
  }
  
  public void call(List<ScanResult> scanResults)
  {
    handleScanResults(scanResults);
  }
  
  public void handleScanResults(List<ScanResult> scanResults)
  {
    // The reference is null when the constructor got a null activity. Both that case and a
    // collected activity skip the refresh.
    MainActivity activity = this.activityRef == null ? null : this.activityRef.get();
    if (activity != null) {
      activity.refreshWifiStatus();
    }
  }
}

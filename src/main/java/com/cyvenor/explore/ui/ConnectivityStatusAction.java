/*
 * On each connectivity status change, logs the status and asks the main activity to refresh its
 * Wi-Fi state, as long as the activity still exists.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.reactive.network.library.ConnectivityStatus;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

class ConnectivityStatusAction
  implements Action1<ConnectivityStatus>
{
  private WeakReference<MainActivity> activityRef;
  
  public ConnectivityStatusAction(MainActivity mainActivity)
  {
    if (mainActivity != null) {
      this.activityRef = new WeakReference(mainActivity);
    }
  }
  
  public void call(ConnectivityStatus status)
  {
    handleConnectivity(status);
  }
  
  public void handleConnectivity(ConnectivityStatus status)
  {
    Log.i(MainActivity.TAG2, "connectivityStatus=" + status.toString());
    // The reference is null when the constructor got a null activity. Both that case and a
    // collected activity skip the refresh, but the status is always logged first.
    MainActivity activity = this.activityRef == null ? null : this.activityRef.get();
    if (activity != null) {
      activity.refreshWifiStatus();
    }
  }
}

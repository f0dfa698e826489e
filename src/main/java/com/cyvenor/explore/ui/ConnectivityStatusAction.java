package com.cyvenor.explore.ui;

import android.util.Log;

import com.a.a.a.a.a_2;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

class ConnectivityStatusAction
  implements Action1<a_2>
{
  private WeakReference<MainActivity> activityRef;
  
  public ConnectivityStatusAction(MainActivity paramMainActivity)
  {
    if (paramMainActivity != null) {
      this.activityRef = new WeakReference(paramMainActivity);
    }
  }
  
  public void call(a_2 status)
  {
    handleConnectivity(status);
  }
  
  /**
   * The status value is only logged. Any connectivity change triggers a Wi-Fi status refresh.
   */
  public void handleConnectivity(a_2 status)
  {
    Log.i(MainActivity.TAG2, "connectivityStatus=" + status.toString());
    ((MainActivity)this.activityRef.get()).refreshWifiStatus();
  }
}

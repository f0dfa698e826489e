/*
 * Receives OTG connection states and stores each one in the main activity. It calls the USB
 * connect or disconnect handler only when the activity's connected flag differs from
 * previousConnected. Errors are only logged.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import java.lang.ref.WeakReference;

import rx.Observer;

class OtgStateObserver
  implements Observer<Boolean>
{
  private WeakReference<MainActivity> activityRef;
  
  public OtgStateObserver(MainActivity mainActivity)
  {
    if (mainActivity != null) {
      this.activityRef = new WeakReference(mainActivity);
    }
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable throwable)
  {
    Log.i(MainActivity.TAG2, "Otg onError=" + throwable.getMessage());
  }
  
  public void onNext(Boolean connected)
  {
    handleOtgState(connected);
  }
  
  public void handleOtgState(Boolean connected)
  {
    MainActivity mainActivity = this.activityRef == null ? null : this.activityRef.get();
    if (mainActivity == null) {
      return;
    }
    mainActivity.setConnectionState(connected);
    // Both fields are read after setConnectionState. When they are equal, for example true and
    // true, neither handler runs.
    if (mainActivity.previousConnected == mainActivity.connected) {
      return;
    }
    // True leads to onUsbConnected and false to onUsbDisconnected.
    if (mainActivity.connected)
    {
      Log.i(MainActivity.TAG2, "timer otg");
      mainActivity.onUsbConnected();
      return;
    }
    Log.i(MainActivity.TAG2, "timer camera");
    mainActivity.onUsbDisconnected();
  }
}

package com.cyvenor.explore.ui;

import android.util.Log;

import java.lang.ref.WeakReference;

import rx.Observer;

class OtgStateObserver
  implements Observer<Boolean>
{
  /**
   * Held weakly so a live subscription does not keep the activity from being collected.
   */
  private WeakReference<MainActivity> activityRef;
  
  public OtgStateObserver(MainActivity paramMainActivity)
  {
    if (paramMainActivity != null) {
      this.activityRef = new WeakReference(paramMainActivity);
    }
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable paramThrowable)
  {
    Log.i(MainActivity.TAG2, "Otg onError=" + paramThrowable.getMessage());
  }
  
  public void onNext(Boolean paramBoolean)
  {
    handleOtgState(paramBoolean);
  }
  
  public void handleOtgState(Boolean paramBoolean)
  {
    MainActivity localMainActivity = this.activityRef == null ? null : (MainActivity)this.activityRef.get();
    if (localMainActivity == null) {
      return;
    }
    localMainActivity.setConnectionState(paramBoolean);
    // Handlers run only when connected differs from previousConnected, so a repeated identical
    // state triggers nothing.
    if (localMainActivity.previousConnected == localMainActivity.connected) {
      return;
    }
    // A change to connected calls onUsbConnected. A change to disconnected calls
    // onUsbDisconnected.
    if (localMainActivity.connected)
    {
      Log.i(MainActivity.TAG2, "timer otg");
      localMainActivity.onUsbConnected();
      return;
    }
    Log.i(MainActivity.TAG2, "timer camera");
    localMainActivity.onUsbDisconnected();
  }
}

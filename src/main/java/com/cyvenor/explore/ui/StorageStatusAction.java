/*
 * Reacts to storage status events for a MainActivity held through a weak reference. A low-storage
 * event stores the storage-low message and shows a back alert, while an OK event is only logged.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.R;
import com.cyvenor.explore.model.StorageStatus;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

class StorageStatusAction implements Action1<StorageStatus>
{
  private WeakReference<MainActivity> activityRef;

  public void call(StorageStatus storageStatus)
  {
    handleStorageStatus(storageStatus);
  }

  public StorageStatusAction(MainActivity activity)
  {
    if (activity != null)
      activityRef = new WeakReference<>(activity);
  }

  public void handleStorageStatus(StorageStatus storageStatus)
  {
    // The weak reference does not keep the activity alive. If the activity has been collected, the
    // low-storage branch logs and stops without alerting.
    MainActivity activity = activityRef.get();
    switch (storageStatus) {
      case ACTION_DEVICE_STORAGE_LOW:
        Log.i(MainActivity.TAG2, "storageStatus=" + storageStatus);
        if (activity == null)
          break;
        activity.message = activity.getString(R.string.info_message_storage_low);
        activity.showBackAlert(activity, activity.message, 1);
        break;
      case ACTION_DEVICE_STORAGE_OK:
        Log.i(MainActivity.TAG2, "storageStatus=" + storageStatus);
        break;
    }
  }
}

/*
 * Called once per timer tick to advance the save dialog's progress. It unsubscribes the timer on
 * the first tick that finds the activity's isPlayerReady set.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import rx.functions.Func1;

class SaveProgressFunc implements Func1<Long, Long>
{
  final SavePictureTask task;

  SaveProgressFunc(SavePictureTask task)
  {
    this.task = task;
  }

  public Long call(Long aLong)
  {
    return this.updateProgress(aLong);
  }

  public Long updateProgress(Long aLong)
  {
    Log.i(PlayerActivity.TAG, "aLong=" + aLong);
    // estimated progress, held at 99 until the export has finished
    long l = (aLong + 1L) * (14L + aLong);
    if (l < 100L) {
      this.task.dialog.setProgress((int)l);
    } else {
      this.task.dialog.setProgress(99);
    }
    if(this.task.activity.isPlayerReady)
      this.task.activity.subscription.unsubscribe();
    return null;
  }
}

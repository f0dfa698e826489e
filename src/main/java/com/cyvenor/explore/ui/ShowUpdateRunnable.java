/*
 * Run on the UI thread once a newer app version is found. It calls
 * MainActivity.saveSessionRecord(). The callback reference is only stored.
 */
package com.cyvenor.explore.ui;

class ShowUpdateRunnable implements Runnable
{
  final VersionCheckCallback callback;
  final MainActivity activity;

  ShowUpdateRunnable(VersionCheckCallback callback, MainActivity activity)
  {
    this.callback = callback;
    this.activity = activity;
  }

  public void run() {
    this.activity.saveSessionRecord();
  }
}

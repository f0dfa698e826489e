/*
 * Posted after a media source loads. It refreshes which player controls are visible, then
 * dismisses the activity's dialog.
 */
package com.cyvenor.explore.ui;

class LoadFinishRunnable implements Runnable
{
  final LoadSourceListener listener;

  LoadFinishRunnable(LoadSourceListener listener)
  {
    this.listener = listener;
  }

  public void run() {
    this.listener.activity.updateControlVisibility();
    this.listener.activity.dismissDialog();
  }
}

/*
 * Posted when a media source fails to load. It shows the loading-error toast and dismisses the
 * activity's dialog.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

class LoadErrorRunnable implements Runnable
{
  final LoadSourceListener listener;

  LoadErrorRunnable(LoadSourceListener listener)
  {
    this.listener = listener;
  }

  public void run() {
    this.listener.activity.showToast(this.listener.activity.getString(R.string.error_message_loading));
    this.listener.activity.dismissDialog();
  }
}

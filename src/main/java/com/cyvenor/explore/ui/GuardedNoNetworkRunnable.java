/*
 * Always shows the no-network toast. setSubmitting(true) is called only while the activity's
 * logFileNames is null, unlike the fail and success runnables, which skip everything in that case.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

class GuardedNoNetworkRunnable
  implements Runnable
{
  final FeedbackBodyCallback callback;
  
  GuardedNoNetworkRunnable(FeedbackBodyCallback feedbackBodyCallback)
  {
    this.callback = feedbackBodyCallback;
  }
  
  public void run()
  {
    if (this.callback.activity.logFileNames == null) {
      this.callback.activity.setSubmitting(true);
    }
    this.callback.activity.showToast(this.callback.activity.getString(R.string.no_network));
  }
}

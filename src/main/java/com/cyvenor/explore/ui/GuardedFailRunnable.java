/*
 * Shows the failure toast and calls setSubmitting(true), but only while the feedback activity's
 * logFileNames is null. Otherwise it does nothing at all.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

class GuardedFailRunnable
  implements Runnable
{
  final FeedbackBodyCallback callback;
  
  GuardedFailRunnable(FeedbackBodyCallback feedbackBodyCallback)
  {
    this.callback = feedbackBodyCallback;
  }
  
  public void run()
  {
    if (this.callback.activity.logFileNames == null)
    {
      this.callback.activity.setSubmitting(true);
      this.callback.activity.showToast(this.callback.activity.getString(R.string.fail));
    }
  }
}

/*
 * Runs on the UI thread after a failed submission. It calls setSubmitting(true) and shows the
 * failure toast, and the feedback activity stays open.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

class FeedbackFailRunnable
  implements Runnable
{
  final FeedbackCallback callback;
  
  FeedbackFailRunnable(FeedbackCallback feedbackCallback)
  {
    this.callback = feedbackCallback;
  }
  
  public void run()
  {
    this.callback.activity.setSubmitting(true);
    this.callback.activity.showToast(this.callback.activity.getString(R.string.fail));
  }
}

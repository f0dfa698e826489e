/*
 * Runs on the UI thread after a reply flagged as success. It calls setSubmitting(true), shows the
 * success toast, then finishes the feedback activity.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

class FeedbackSuccessRunnable
  implements Runnable
{
  final FeedbackCallback callback;
  
  FeedbackSuccessRunnable(FeedbackCallback feedbackCallback)
  {
    this.callback = feedbackCallback;
  }
  
  public void run()
  {
    this.callback.activity.setSubmitting(true);
    this.callback.activity.showToast(this.callback.activity.getString(R.string.success));
    this.callback.activity.finish();
  }
}

/*
 * Runs on the UI thread when the request never completes. It calls setSubmitting(true) and shows
 * the no-network toast, leaving the feedback activity open.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

class FeedbackNoNetworkRunnable
  implements Runnable
{
  final FeedbackCallback callback;
  
  FeedbackNoNetworkRunnable(FeedbackCallback feedbackCallback)
  {
    this.callback = feedbackCallback;
  }
  
  public void run()
  {
    this.callback.activity.setSubmitting(true);
    this.callback.activity.showToast(this.callback.activity.getString(R.string.no_network));
  }
}

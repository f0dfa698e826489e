/*
 * Acts only while the feedback activity's logFileNames is null. It then shows the success toast,
 * calls setSubmitting(true) and finishes the activity, in that order; otherwise nothing happens.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

class GuardedSuccessRunnable
  implements Runnable
{
  final FeedbackBodyCallback callback;
  
  GuardedSuccessRunnable(FeedbackBodyCallback feedbackBodyCallback)
  {
    this.callback = feedbackBodyCallback;
  }
  
  public void run()
  {
    if (this.callback.activity.logFileNames == null)
    {
      this.callback.activity.showToast(this.callback.activity.getString(R.string.success));
      this.callback.activity.setSubmitting(true);
      this.callback.activity.finish();
    }
  }
}

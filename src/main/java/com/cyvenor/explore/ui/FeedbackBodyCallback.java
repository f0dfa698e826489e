/*
 * Handles the HTTP reply to a feedback submission and posts the outcome to the UI thread. A
 * transport failure posts the no-network runnable, a successful reply whose JSON has flag true
 * posts success, and anything else posts failure. The success and failure runnables act only while
 * the activity's logFileNames is null, but the no-network toast is always shown.
 */
package com.cyvenor.explore.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackBodyCallback
  implements Callback
{
  final FeedbackActivity activity;
  
  FeedbackBodyCallback(FeedbackActivity feedbackActivity)
  {
    this.activity = feedbackActivity;
  }
  
  public void onFailure(Call call, IOException e)
  {
    this.activity.runOnUiThread(new GuardedNoNetworkRunnable(this));
  }
  
  public void onResponse(Call call, Response response)
    throws IOException
  {
    ResponseBody body = response.body();
    // The body is read to a string before the status is checked.
    String responseText = body.string();
    if (response.isSuccessful())
    {
      try
      {
        // The flag defaults to false. For example, {"flag":true} gives success, while {} gives
        // failure.
        if (new JSONObject(responseText).optBoolean("flag", false))
        {
          this.activity.runOnUiThread(new GuardedSuccessRunnable(this));
          return;
        }
        this.activity.runOnUiThread(new GuardedFailRunnable(this));
        return;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.activity.runOnUiThread(new GuardedFailRunnable(this));
      }
    }
    else
    {
      // A non-2xx reply closes the body here and posts failure.
      body.close();
      this.activity.runOnUiThread(new GuardedFailRunnable(this));
    }
  }
}

/*
 * Handles the reply to a feedback submission and posts one runnable to the UI thread. A transport
 * failure posts no-network, and a successful reply whose JSON flag is true posts success. Every
 * other case, including a non-2xx status, a missing or false flag and unparsable JSON, posts
 * failure.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackCallback
  implements Callback
{
  final FeedbackActivity activity;
  
  FeedbackCallback(FeedbackActivity feedbackActivity)
  {
    this.activity = feedbackActivity;
  }
  
  public void onFailure(Call call, IOException e)
  {
    this.activity.runOnUiThread(new FeedbackNoNetworkRunnable(this));
  }
  
  public void onResponse(Call call, Response response)
    throws IOException
  {
    String responseText = response.body().string();
    if (response.isSuccessful()) {
      try
      {
        JSONObject json = new JSONObject(responseText);
        Log.i("TAG", "str=" + json.toString());
        if (json.optBoolean("flag", false))
        {
          this.activity.runOnUiThread(new FeedbackSuccessRunnable(this));
          return;
        }
        this.activity.runOnUiThread(new FeedbackFailRunnable(this));
        // Returning here keeps the failure post at the end from running a second time.
        return;
      }
      catch (JSONException e)
      {
        // After a parse error, control falls through to the single failure post below.
        e.printStackTrace();
      }
    }
    this.activity.runOnUiThread(new FeedbackFailRunnable(this));
  }
}

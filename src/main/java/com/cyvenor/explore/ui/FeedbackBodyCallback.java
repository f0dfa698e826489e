package com.cyvenor.explore.ui;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same request flow as FeedbackCallback, but each of its runnables checks the activity's
 * logFileNames before acting.
 */
class FeedbackBodyCallback
  implements Callback
{
  final FeedbackActivity activity;
  
  FeedbackBodyCallback(FeedbackActivity paramFeedbackActivity)
  {
    this.activity = paramFeedbackActivity;
  }
  
  public void onFailure(Call paramCall, IOException paramIOException)
  {
    this.activity.runOnUiThread(new GuardedNoNetworkRunnable(this));
  }
  
  public void onResponse(Call paramCall, Response paramResponse)
    throws IOException
  {
    ResponseBody body = paramResponse.body();
    String responseText = body.string();
    if (paramResponse.isSuccessful())
    {
      try
      {
        // A missing or non-boolean "flag" is read as false and goes to the fail runnable.
        if (new JSONObject(responseText).optBoolean("flag", false))
        {
          this.activity.runOnUiThread(new GuardedSuccessRunnable(this));
          return;
        }
        this.activity.runOnUiThread(new GuardedFailRunnable(this));
        return;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        this.activity.runOnUiThread(new GuardedFailRunnable(this));
      }
    }
    else
    {
      body.close();
      this.activity.runOnUiThread(new GuardedFailRunnable(this));
    }
  }
}

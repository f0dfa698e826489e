package com.cyvenor.explore.ui;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp runs these callbacks on a background thread, so every UI change is posted to the
 * activity's main thread.
 */
class FeedbackCallback
  implements Callback
{
  final FeedbackActivity activity;
  
  FeedbackCallback(FeedbackActivity paramFeedbackActivity)
  {
    this.activity = paramFeedbackActivity;
  }
  
  public void onFailure(Call paramCall, IOException paramIOException)
  {
    this.activity.runOnUiThread(new FeedbackNoNetworkRunnable(this));
  }
  
  public void onResponse(Call paramCall, Response paramResponse)
    throws IOException
  {
    // string() reads the whole body and closes it, so the body can be read only once, before the
    // status check.
    String responseText = paramResponse.body().string();
    if (paramResponse.isSuccessful()) {
      try
      {
        JSONObject json = new JSONObject(responseText);
        Log.i("TAG", "str=" + json.toString());
        // A missing or non-boolean "flag" counts as false and leads to the fail message.
        if (json.optBoolean("flag", false))
        {
          this.activity.runOnUiThread(new FeedbackSuccessRunnable(this));
          return;
        }
        this.activity.runOnUiThread(new FeedbackFailRunnable(this));
        return;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    this.activity.runOnUiThread(new FeedbackFailRunnable(this));
  }
}

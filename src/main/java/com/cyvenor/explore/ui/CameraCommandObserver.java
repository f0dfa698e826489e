/*
 * Routes the camera's replies for one query to the main activity, and the action code given at
 * construction picks which handler gets them. For action 2, the stored offset goes along with the
 * result. The activity is held weakly, so each callback returns early once it has been collected.
 * Only action 1 reacts to errors: it may show a toast chosen by the error text, then it dismisses
 * the dialog and shuts down the shared camera connection.
 */
package com.cyvenor.explore.ui;

import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;

import java.lang.ref.WeakReference;

import rx.Observer;

class CameraCommandObserver
  implements Observer<CameraMessage>
{
  /**
   * A weak reference does not keep the activity from being collected.
   */
  private WeakReference<MainActivity> activityRef;
  private int action;
  /**
   * Passed on to handleOffsetResult; only action 2 reads it.
   */
  private int offset;
  
  public CameraCommandObserver(MainActivity mainActivity, int action, int offset)
  {
    if (mainActivity != null) {
      this.activityRef = new WeakReference(mainActivity);
    }
    this.action = action;
    this.offset = offset;
  }
  
  public void onCompleted() {}
  
  public void onError(Throwable throwable)
  {
    MainActivity mainActivity = this.activityRef.get();
    if (mainActivity == null) {
      return;
    }
    switch (this.action)
    {
    case 1: 
    {
      String message = throwable.getMessage();
      Log.i(MainActivity.TAG2, "queryVersion onError currentAction=" + mainActivity.pendingAction);
      Log.i(MainActivity.TAG2, "queryVersion onError=" + message);
      // A null or empty message skips every toast, but the dialog is still dismissed and the
      // connection still shut down below.
      if (!TextUtils.isEmpty(message))
      {
        if (message.contains("connection timed out"))
        {
          // a plain connection timeout shows no message
          if (this.action != 0) {}
        }
        else if (message.contains("recvfrom failed: ETIMEDOUT"))
        {
          // Reached only when the text lacks "connection timed out" but contains the recvfrom
          // ETIMEDOUT text.
          mainActivity.showToast(mainActivity.getString(R.string.info_message_camera_close));
        }
        else
        {
          // Any other nonempty error text lands here.
          mainActivity.showToast(mainActivity.getString(R.string.disconnect_camera_wifi));
        }
      }
      mainActivity.dismissDialog();
      CameraConnection.getInstance().shutdown();
      break;
    }
    default: 
      break;
    }
  }
  
  public void onNext(CameraMessage cameraMessage)
  {
    handleMessage(cameraMessage);
  }
  
  /**
   * onNext delegates here. Action codes outside 0 to 3 are ignored.
   */
  public void handleMessage(CameraMessage cameraMessage)
  {
    MainActivity mainActivity = this.activityRef.get();
    if (mainActivity == null) {
      return;
    }
    switch (this.action)
    {
    case 0: 
      Log.i(MainActivity.TAG2, "queryID onNext message=" + cameraMessage.toJSONString());
      mainActivity.handleIdResult(cameraMessage);
      break;
    case 1: 
      Log.i(MainActivity.TAG2, "queryVersion onNext()");
      mainActivity.handleVersionResult(cameraMessage);
      break;
    case 2: 
      Log.i(MainActivity.TAG2, "queryOffset onNext=" + this.offset);
      // The dialog is dismissed before the offset result is handled, and time sync starts only
      // after that handler returns.
      mainActivity.dismissDialog();
      mainActivity.handleOffsetResult(cameraMessage, this.offset);
      mainActivity.syncTime();
      break;
    case 3: 
      Log.i(MainActivity.TAG2, "queryStatistic onNext()");
      mainActivity.handleStatisticResult(cameraMessage);
      break;
    default: 
      break;
    }
  }
}

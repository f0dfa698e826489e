/*
 * Acts as a stream filter that passes only camera messages whose type is exactly "syncTimeResult".
 * The result depends solely on the message type, and matching is case-sensitive.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class SyncTimeResultFilter
  implements Func1<CameraMessage, Boolean>
{
  final MainActivity activity;
  
  SyncTimeResultFilter(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public Boolean call(CameraMessage cameraMessage)
  {
    return isSyncTimeResult(cameraMessage);
  }
  
  public Boolean isSyncTimeResult(CameraMessage cameraMessage)
  {
    return Boolean.valueOf(cameraMessage.getType().equals("syncTimeResult"));
  }
}

package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class SyncTimeResultFilter
  implements Func1<CameraMessage, Boolean>
{
  final MainActivity activity;
  
  SyncTimeResultFilter(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  public Boolean call(CameraMessage paramCameraMessage)
  {
    return isSyncTimeResult(paramCameraMessage);
  }
  
  public Boolean isSyncTimeResult(CameraMessage paramCameraMessage)
  {
    // Exact, case-sensitive match. A message whose getType() returns null throws
    // NullPointerException here.
    return Boolean.valueOf(paramCameraMessage.getType().equals("syncTimeResult"));
  }
}

package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class QueryVersionResultFilter
  implements Func1<CameraMessage, Boolean>
{
  final MainActivity activity;
  
  QueryVersionResultFilter(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  public Boolean call(CameraMessage paramCameraMessage)
  {
    return isQueryVersionResult(paramCameraMessage);
  }
  
  public Boolean isQueryVersionResult(CameraMessage paramCameraMessage)
  {
    // Case-sensitive exact match on the type. A null type throws NullPointerException instead of
    // returning false.
    return Boolean.valueOf(paramCameraMessage.getType().equals("queryVersionResult"));
  }
}

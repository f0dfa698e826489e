package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class QueryOffsetResultFilter
  implements Func1<CameraMessage, Boolean>
{
  final MainActivity activity;
  
  QueryOffsetResultFilter(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  public Boolean call(CameraMessage paramCameraMessage)
  {
    return isQueryOffsetResult(paramCameraMessage);
  }
  
  public Boolean isQueryOffsetResult(CameraMessage paramCameraMessage)
  {
    // Exact, case-sensitive match on the type. A null type throws NullPointerException rather than
    // filtering out.
    return Boolean.valueOf(paramCameraMessage.getType().equals("queryOffsetResult"));
  }
}

package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class QueryIdResultFilter
  implements Func1<CameraMessage, Boolean>
{
  final MainActivity activity;
  
  QueryIdResultFilter(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  public Boolean call(CameraMessage paramCameraMessage)
  {
    return isQueryIdResult(paramCameraMessage);
  }
  
  public Boolean isQueryIdResult(CameraMessage paramCameraMessage)
  {
    // The type string uses capital "ID". A message typed "queryIdResult" would not pass this
    // filter.
    return Boolean.valueOf(paramCameraMessage.getType().equals("queryIDResult"));
  }
}

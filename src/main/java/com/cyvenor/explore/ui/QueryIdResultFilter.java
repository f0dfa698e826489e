/*
 * Acts as a stream filter that passes only camera messages whose type is exactly "queryIDResult".
 * The result depends solely on the message type, and matching is case-sensitive.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class QueryIdResultFilter
  implements Func1<CameraMessage, Boolean>
{
  final MainActivity activity;
  
  QueryIdResultFilter(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public Boolean call(CameraMessage cameraMessage)
  {
    return isQueryIdResult(cameraMessage);
  }
  
  public Boolean isQueryIdResult(CameraMessage cameraMessage)
  {
    return Boolean.valueOf(cameraMessage.getType().equals("queryIDResult"));
  }
}

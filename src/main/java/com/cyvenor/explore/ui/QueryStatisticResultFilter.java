/*
 * Acts as a stream filter that passes only camera messages whose type is exactly
 * "queryStatisticResult". The result depends solely on the message type, and matching is
 * case-sensitive.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class QueryStatisticResultFilter
  implements Func1<CameraMessage, Boolean>
{
  final MainActivity activity;
  
  QueryStatisticResultFilter(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public Boolean call(CameraMessage cameraMessage)
  {
    return isQueryStatisticResult(cameraMessage);
  }
  
  public Boolean isQueryStatisticResult(CameraMessage cameraMessage)
  {
    return Boolean.valueOf(cameraMessage.getType().equals("queryStatisticResult"));
  }
}

package com.cyvenor.explore.ui;

import com.cyvenor.explore.util.NetworkUtils;

import rx.Observable;
import rx.functions.Func1;

class NetworkCheckFunc
  implements Func1<Long, Observable<Boolean>>
{
  final MainActivity activity;
  
  NetworkCheckFunc(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }
  
  public Observable<Boolean> call(Long paramLong)
  {
    return checkNetworkAvailable(paramLong);
  }
  
  public Observable<Boolean> checkNetworkAvailable(Long paramLong)
  {
    // The tick value is ignored. Storage is checked synchronously for each tick, and exactly one
    // Boolean is emitted.
    return Observable.just(Boolean.valueOf(NetworkUtils.hasInsta360Storage(this.activity.getApplicationContext()))).take(1);
  }
}

/*
 * Maps each timer tick to a one-item Observable that says whether NetworkUtils' storage check
 * succeeds for the application context. The check runs when call is invoked, because just takes a
 * value that is already computed.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.util.NetworkUtils;

import rx.Observable;
import rx.functions.Func1;

class NetworkCheckFunc
  implements Func1<Long, Observable<Boolean>>
{
  final MainActivity activity;
  
  NetworkCheckFunc(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public Observable<Boolean> call(Long tick)
  {
    return checkNetworkAvailable(tick);
  }
  
  public Observable<Boolean> checkNetworkAvailable(Long tick)
  {
    return Observable.just(Boolean.valueOf(NetworkUtils.hasInsta360Storage(this.activity.getApplicationContext()))).take(1);
  }
}

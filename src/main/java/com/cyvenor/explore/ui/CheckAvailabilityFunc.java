/*
 * Maps each incoming Long tick to a one-item Observable that holds the result of the NetworkUtils
 * storage check on the application context. The tick value is not used.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.util.NetworkUtils;

import rx.Observable;
import rx.functions.Func1;

class CheckAvailabilityFunc implements Func1<Long, Observable<Boolean>>
{
  final PlayerActivity activity;

  CheckAvailabilityFunc(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public Observable<Boolean> call(Long aLong)
  {
    return checkAvailability(aLong);
  }

  public Observable<Boolean> checkAvailability(Long aLong) {
    // The check runs on each call, so every tick gets a fresh reading.
    return Observable.just(Boolean.valueOf(NetworkUtils.hasInsta360Storage(this.activity.getApplicationContext())));
  }
}

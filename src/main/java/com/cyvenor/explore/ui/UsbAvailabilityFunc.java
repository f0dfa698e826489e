/*
 * Turns each Long item into a one-item Observable holding the current USB connection state, so
 * with flatMap every item yields a fresh reading; the Long value itself is not read.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.util.NetworkUtils;

import rx.Observable;
import rx.functions.Func1;

class UsbAvailabilityFunc implements Func1 {
    final UsbActivity activity;

    UsbAvailabilityFunc(UsbActivity usbActivity) {
        activity = usbActivity;
    }

    public Object call(Object value) {
        return checkUsbAvailable((Long) value);
    }

    public Observable<Boolean> checkUsbAvailable(Long tick) {
        return Observable.just(Boolean.valueOf(NetworkUtils.isUsbConnected(activity.getApplicationContext())));
    }
}

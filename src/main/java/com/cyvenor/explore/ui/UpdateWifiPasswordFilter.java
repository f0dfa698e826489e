/*
 * RxJava filter predicate keeping only camera messages of type "changeAPPasswordResult"; it calls
 * equals on the type itself, so each message must carry a non-null type.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class UpdateWifiPasswordFilter implements Func1 {
    final UpdateWifiActivity activity;

    UpdateWifiPasswordFilter(UpdateWifiActivity updateWifiActivity) {
        activity = updateWifiActivity;
    }

    public Object call(Object value) {
        return isPasswordChangeResult((CameraMessage) value);
    }

    public Boolean isPasswordChangeResult(CameraMessage message) {
        return message.getType().equals("changeAPPasswordResult");
    }
}

/*
 * RxJava filter predicate keeping only camera messages whose type is exactly "state"; it calls
 * equals on the type, so a non-null type is required.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class WiFiStateFilter implements Func1 {
    final WiFiActivity activity;

    WiFiStateFilter(WiFiActivity wiFiActivity) {
        activity = wiFiActivity;
    }

    public Object call(Object value) {
        return isStateMessage((CameraMessage) value);
    }

    public Boolean isStateMessage(CameraMessage message) {
        return message.getType().equals("state");
    }
}

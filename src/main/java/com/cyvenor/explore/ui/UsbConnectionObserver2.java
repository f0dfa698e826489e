/*
 * Consumes USB connection readings: each false reading shows a back alert with the
 * disconnected_usb text in mode 1, so repeated false readings raise repeated alerts; true
 * readings, completion and errors do nothing.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

import rx.Observer;

class UsbConnectionObserver2 implements Observer {
    final UsbActivity activity;

    UsbConnectionObserver2(UsbActivity usbActivity) {
        activity = usbActivity;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
    }

    public void onNext(Object value) {
        this.handleConnection((Boolean)value);
    }

    public void handleConnection(Boolean connected) {
        if(!connected) {
            activity.showBackAlert(activity, activity.getString(R.string.disconnected_usb), 1);
        }

    }
}

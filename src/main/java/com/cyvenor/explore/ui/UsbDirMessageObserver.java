/*
 * Logs each USB directory message it receives under the fixed tag "TAG"; completion and errors are
 * ignored, so no screen state changes here.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.filewatch.UsbDirMessage;

import rx.Observer;

class UsbDirMessageObserver implements Observer{
    final UsbActivity activity;

    UsbDirMessageObserver(UsbActivity usbActivity) {
        activity = usbActivity;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
    }

    public void onNext(Object value) {
        this.logDirMessage((UsbDirMessage)value);
    }

    public void logDirMessage(UsbDirMessage dirMessage) {
        Log.i("TAG", "usbDir message=" + dirMessage.toString());
    }
}

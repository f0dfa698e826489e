package com.cyvenor.explore.ui;

import android.os.Bundle;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.util.NetworkUtils;

import rx.Observer;

/**
 * Ticks while the camera reports USB mode (7). As soon as its storage is mounted on the phone,
 * the USB file screen opens on that volume in place of this one.
 */
class UsbConnectedObserver implements Observer {
    final CameraActivity2 activity;

    UsbConnectedObserver(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onNext(Object tick) {
        if (NetworkUtils.hasInsta360Storage(activity)) {
            activity.unsubscribe(activity.timerSubscription);
            Bundle bundle = new Bundle();
            bundle.putString("usbDir", NetworkUtils.getInsta360Path(activity));
            Insta360Application.launchActivity(activity, UsbActivity.class, bundle);
            activity.finish();
        }
    }
}

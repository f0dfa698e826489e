/*
 * Receives the probed media source for a USB file and either reports an unsupported format or
 * opens the player for a result. Errors take the same path as a null source, and the loading
 * dialog is dismissed first in every case.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melsatra.insta360.arutils.e.MediaSource;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;

import rx.Observer;

class UsbPlayMetadataObserver implements Observer {
    final UsbActivity activity;
    final String url;

    UsbPlayMetadataObserver(UsbActivity usbActivity, String mediaUrl) {
        activity = usbActivity;
        url = mediaUrl;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
        this.handleMetadata(null);
    }

    public void onNext(Object value) {
        this.handleMetadata((MediaSource)value);
    }

    public void handleMetadata(MediaSource source) {
        activity.dismissDialog();
        if(source == null) {
            activity.showToast(activity.getString(R.string.format_unsupported));
        } else {
            Bundle bundle = new Bundle();
            // Unlike the cache flow, the bundle is marked as not a cache file, flagged as USB, and
            // carries the activity's current usbDir.
            bundle.putString("url", url);
            bundle.putBoolean("isCacheFile", false);
            bundle.putBoolean("isUsb", true);
            bundle.putString("usbDir", activity.usbDir);
            // Mode from the probe: not loaded gives 0; loaded with "stereo" as the stereo param
            // gives 2; loaded with any other value gives 1.
            if(source.isLoaded()) {
                if("stereo".equals(source.getParam("stereo"))) {
                    bundle.putInt("mode", 2);
                } else {
                    bundle.putInt("mode", 1);
                }
            } else {
                bundle.putInt("mode", 0);
            }

            // Video sources matched by this check get a toast instead of the player.
            if(Insta360Application.isHuaweiVideoSource(url)) {
                activity.showToast(activity.getString(R.string.huawei_unsupported));
            } else {
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtras(bundle);
                // Started for a result with request code 1000, so the USB activity gets a callback
                // with that code when the player returns.
                activity.startActivityForResult(intent, 1000);
            }

        }
    }
}

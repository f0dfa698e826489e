/*
 * Receives the MediaSource loaded for a url and either opens PlayerActivity with it or shows a
 * toast. onNext and onError both go through openPlayer, which dismisses the activity's dialog
 * first. An error is handled as a null source, and onCompleted does nothing.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melsatra.insta360.arutils.e.MediaSource;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;

import rx.Observer;

class PlayerLaunchObserver implements Observer {
    final CameraActivity2 activity;
    final String url;

    PlayerLaunchObserver(CameraActivity2 activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onNext(Object object) {
        openPlayer((MediaSource)(object));
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        openPlayer(null);
    }

    public void openPlayer(MediaSource source) {
        activity.dismissDialog();
        // A null source, which includes every error, gets the unsupported-format toast.
        if (source == null) {
            activity.showToast(activity.getString(R.string.format_unsupported));
        } else {
            Bundle extras = new Bundle();
            extras.putString("url", url);
            extras.putBoolean("isCacheFile", false);
            extras.putBoolean("isUsb", false);
            extras.putParcelableArrayList("panoMedias", activity.mediaList);
            // mode is 2 for a loaded source whose stereo parameter equals "stereo", 1 for any
            // other loaded source, and 0 when the source is not loaded.
            if (source.isLoaded()) {
                if ("stereo".equals(source.getParam("stereo"))) {
                    extras.putInt("mode", 2);
                } else {
                    extras.putInt("mode", 1);
                }
            } else {
                extras.putInt("mode", 0);
            }
            // This check runs after the extras are built; a match shows a toast and no player
            // starts.
            if (Insta360Application.isHuaweiVideoSource(url)) {
                activity.showToast(activity.getString(R.string.huawei_unsupported));
            } else {
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtras(extras);
                // Request code 2000 marks the player's result when it comes back to the activity.
                activity.startActivityForResult(intent, 2000);
            }
        }
    }
}

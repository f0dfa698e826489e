/*
 * Receives the probed media source for a cached file and either reports an unsupported format or
 * opens the player with a bundle describing the file. Errors take the same path as a null source,
 * so both end in the unsupported toast, and the loading dialog is dismissed first in every case.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;

import com.melsatra.insta360.arutils.e.MediaSource;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;

import rx.Observer;

class CachePlayObserver implements Observer{
    final CacheActivity activity;
    final String path;
    final int position;

    CachePlayObserver(CacheActivity cacheActivity, String filePath, int itemPosition) {
        activity = cacheActivity;
        path = filePath;
        position = itemPosition;
    }

    public void onCompleted() {
    }

    public void onError(Throwable throwable) {
        this.handleMetadata(null);
    }

    public void onNext(Object value) {
        this.handleMetadata((MediaSource) value);
    }

    public void handleMetadata(MediaSource source) {
        activity.dismissDialog();
        if(source == null) {
            activity.showToast(activity.getString(R.string.format_unsupported));
        } else {
            // The bundle always carries the path as "url" and marks it as a cache file; the player
            // reads these keys.
            Bundle bundle = new Bundle();
            bundle.putString("url", path);
            bundle.putBoolean("isCacheFile", true);
            // 0 (CacheActivity.OTHER_MEDIA) marks a file picked outside the cache.
            if(position == 0) {
                bundle.putBoolean("isOtherMedia", true);
            }

            // Mode from the probe: not loaded gives 0; loaded with "stereo" as the stereo param
            // gives 2; loaded with any other value, including null, gives 1.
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
            if(Insta360Application.isHuaweiVideoSource(path)) {
                activity.showToast(activity.getString(R.string.huawei_unsupported));
            } else {
                Insta360Application.launchActivity(activity, PlayerActivity.class, bundle);
            }

        }
    }
}

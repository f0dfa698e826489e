package com.melsatra.insta360.sdk.render.renderer;

import android.util.Log;

/**
 * Stand-in for the usage-tracking hook the renderer reports to (an outside analytics service):
 * the events only go to the log.
 */
class BaseActivity {
    static void trackEvent(String event) {
        Log.i("SdkTracking", "event " + event);
    }

    static void trackSource(String source, long duration) {
        Log.i("SdkTracking", "source " + source + " duration " + duration);
    }
}

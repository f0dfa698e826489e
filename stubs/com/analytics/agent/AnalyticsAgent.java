package com.analytics.agent;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here. Page starts and ends are only
 * logged; nothing is sent anywhere.
 */
public final class AnalyticsAgent {
    private AnalyticsAgent() {
    }

    public static void onResume(Activity activity) {
        Log.i("AnalyticsAgent", "page start " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.i("AnalyticsAgent", "page end " + activity.getClass().getSimpleName());
    }
}

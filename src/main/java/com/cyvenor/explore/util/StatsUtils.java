package com.cyvenor.explore.util;

import android.app.Activity;
import android.app.Application;

import com.analytics.agent.AnalyticsAgent;

/**
 * Page statistics of the older screens, reported to the analytics service like the home screen's.
 */
public class StatsUtils {

    public static void trackPage(Activity activity, Application application) {
        AnalyticsAgent.onResume(activity);
    }
}

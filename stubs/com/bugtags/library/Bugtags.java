package com.bugtags.library;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Bugtags crash and bug reporting service, which can't be had here. It keeps the
 * app's start call and only logs it; nothing is reported anywhere.
 */
public final class Bugtags {
    private Bugtags() {
    }

    public static void start(String appKey, Application application, int invocationEvent) {
        Log.i("Bugtags", "stand-in started for " + application.getPackageName() + ", event " + invocationEvent);
    }
}

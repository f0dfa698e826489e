package com.cyvenor.explore.util;

import android.os.SystemClock;

/**
 * Drops a tap that follows the previous one too closely (a double tap on a list row).
 */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick;

    /**
     * True when less than half a second has passed since the last tap that was let through.
     */
    public static synchronized boolean isClickTooFast() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}

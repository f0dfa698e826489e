/*
 * Tap-debouncing helpers based on the wall clock.
 */
package com.cyvenor.explore.util;

public class StorageUtils {
    private static long lastClickTime;

    /**
     * Shares one static time across callers. A call more than 1000 ms after the last accepted one
     * returns false and becomes the new accepted time; a sooner call returns true without moving
     * that time. With a tap accepted at 0, a call at 600 is fast and one at 1200 is not.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ((time - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shifts the array left and stores the current time at the end. Returns true when the oldest
     * kept time is within 500 ms of now, so a length-3 array with taps at 0, 200 and 400 gives
     * true.
     */
    public static boolean isRapid(long[] hits) {
        System.arraycopy(hits, 1, hits, 0, hits.length - 1);
        hits[hits.length - 1] = System.currentTimeMillis();
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis - hits[0] <= 500L;
    }
}

package com.cyvenor.instasdk.util;

import java.util.Locale;

/**
 * Playback times for the players' labels.
 */
public class TimeFormatter {

    /**
     * Milliseconds as "mm:ss", minutes not wrapped into hours: 65000 gives "01:05", 3725000 gives
     * "62:05". Negative times show as "00:00".
     */
    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

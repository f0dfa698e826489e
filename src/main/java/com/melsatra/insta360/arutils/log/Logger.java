/*
 * Forwards each call to the android.util.Log level of the same name under the caller's tag.
 * String.valueOf turns a null message into the text "null".
 */
package com.melsatra.insta360.arutils.log;

import android.util.Log;

/**
 * The SDK's log front: every call goes to android.util.Log with the given tag.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * A short alias that logs at error level.
     */
    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}

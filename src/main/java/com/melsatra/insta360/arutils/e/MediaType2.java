/*
 * Media kinds a source can report; UNKNOWN marks a path that no detection rule matched.
 */
package com.melsatra.insta360.arutils.e;

/**
 * 媒体类型
 */
public enum MediaType2 {
    IMAGE,
    VIDEO,
    BITMAP,
    LIVE_STREAM,
    UNKNOWN
}

/*
 * Checked exception that pairs an integer error code with the media source that failed;
 * ImageSource throws it with codes 101, 102 and 103.
 */
package com.melsatra.insta360.arutils.c;

import com.melsatra.insta360.arutils.e.MediaSource;

/**
 * 下载或解析资源时刻遇到的异常
 */
public class SourceException extends Exception {
    private MediaSource source = null;
    private int errorCode = -1;
    public SourceException(int errorCode, MediaSource source) {
        this.source = source;
        this.errorCode = errorCode;
    }
    public MediaSource getSource() { return source; }
}

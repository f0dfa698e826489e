package com.melsatra.insta360.sdk.render.util;

/**
 * Callback invoked with an index.
 */

public interface IndexCallback {
    void callback(int index);
}

package com.melsatra.insta360.arutils.f;

/**
 * Called once an asynchronous step (a download, a load) has finished.
 */
public interface CompletionCallback {
    void callback();
}

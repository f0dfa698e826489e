package com.melsatra.insta360.sdk.render.player;

import android.content.Context;

/**
 * What a surface player reports to the renderer it feeds.
 */
public interface PlayerCallback {
    void onPlayerPrepareOK();

    void onPlayerError(int what, int extra);

    Context getContext();
}

/*
 * Passes the platform's bind callbacks to IjkMediaPlayerStitchVideoActivity's mediaService field,
 * setting it on connect and clearing it on disconnect, so a null field means no usable service.
 */
package com.cyvenor.explore.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvenor.instasdk.service.MediaService;

/**
 * Gives IjkMediaPlayerStitchVideoActivity the media service it bound.
 */
class PlaybackServiceConnection implements ServiceConnection {
    private final IjkMediaPlayerStitchVideoActivity activity;

    PlaybackServiceConnection(IjkMediaPlayerStitchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to be MediaService's LocalBinder, which is only handed out
        // to a client in the same process.
        activity.mediaService = ((MediaService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.mediaService = null;
    }
}

/*
 * Stores the bound media service in the VR screen's playbackHelper field when the binding
 * connects, and clears it when the service is lost. Code that uses that field must therefore
 * handle null.
 */
package com.cyvenor.instasdk.vr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvenor.instasdk.service.MediaService;

/**
 * Gives DoubleSphereVRActivity the media service it bound.
 */
class PlaybackServiceConnection implements ServiceConnection {
    private final DoubleSphereVRActivity activity;

    PlaybackServiceConnection(DoubleSphereVRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds because MediaService.onBind returns its LocalBinder.
        activity.playbackHelper = ((MediaService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.playbackHelper = null;
    }
}

/*
 * Stores the bound MediaService on MediaPlayerVideoActivity when the binding connects. It sets the
 * field back to null when the connection drops, so the activity must check it before use.
 */
package com.cyvenor.explore.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvenor.instasdk.service.MediaService;

/**
 * Gives MediaPlayerVideoActivity the media service it bound.
 */
class MediaServiceConnection implements ServiceConnection {
    private final MediaPlayerVideoActivity activity;

    MediaServiceConnection(MediaPlayerVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to be a MediaService.LocalBinder.
        activity.downloadService = ((MediaService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.downloadService = null;
    }
}

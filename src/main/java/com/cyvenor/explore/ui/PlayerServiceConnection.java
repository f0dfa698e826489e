/*
 * Stores the bound MediaService in IjkMediaPlayerVideo2Activity's orientationHelper field on
 * connect and sets it to null on disconnect, so a null field means no service.
 */
package com.cyvenor.explore.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvenor.instasdk.service.MediaService;

/**
 * Gives IjkMediaPlayerVideo2Activity the media service it bound.
 */
class PlayerServiceConnection implements ServiceConnection {
    private final IjkMediaPlayerVideo2Activity activity;

    PlayerServiceConnection(IjkMediaPlayerVideo2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be MediaService's LocalBinder, as returned to a same-process client; any
        // other binder fails the cast.
        activity.orientationHelper = ((MediaService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.orientationHelper = null;
    }
}

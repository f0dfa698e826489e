package com.cyvenor.explore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * While a player streams from the camera, a change of the phone's network runs its network check
 * again (play on Wi-Fi, ask on a mobile network, show the no-network screen when offline).
 */
public class NetworkReceiver extends BroadcastReceiver {
    private final IjkMediaPlayerVideoActivity activity;

    NetworkReceiver(IjkMediaPlayerVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            activity.refreshPlayback();
        }
    }
}

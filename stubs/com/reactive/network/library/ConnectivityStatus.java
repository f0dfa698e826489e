/*
 * Reports offline when no active network is connected, Wi-Fi for a Wi-Fi network, and mobile for
 * any other type.
 */
package com.reactive.network.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the network-observer library's connectivity state (no registry serves the
 * library): the kind of the phone's active network.
 */
public enum ConnectivityStatus {
    WIFI_CONNECTED("connected to WiFi"),
    MOBILE_CONNECTED("connected to mobile network"),
    OFFLINE("offline");

    private final String description;

    ConnectivityStatus(String description) {
        this.description = description;
    }

    public static ConnectivityStatus of(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return OFFLINE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI_CONNECTED : MOBILE_CONNECTED;
    }

    @Override
    public String toString() {
        return description;
    }
}

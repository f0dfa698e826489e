package com.cyvenor.instasdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Keeps the phone's Wi-Fi and processor awake while a player loads its video from the camera. The
 * players start and bind it when they open, stop it once the video shows and release its locks
 * when they are hidden.
 */
public class MediaService extends Service {
    private final IBinder binder = new LocalBinder();
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    public class LocalBinder extends Binder {
        public MediaService getService() {
            return MediaService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MediaService");
        wifiLock.acquire();
        PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MediaService");
        wakeLock.acquire();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Lets the Wi-Fi and processor sleep again. */
    public void release() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}

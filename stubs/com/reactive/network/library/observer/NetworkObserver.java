/*
 * Turns connectivity and Wi-Fi scan broadcasts into RxJava observables, and each subscription
 * registers its own receiver, which register unregisters on unsubscription. Connectivity emits the
 * current status at once and then on each broadcast; access points emit on each scan-results
 * broadcast, with a scan started after registering.
 */
package com.reactive.network.library.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.reactive.network.library.ConnectivityStatus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Stand-in for the network-observer library (no registry serves it): turns the phone's
 * connectivity and Wi-Fi scan broadcasts into observables. Each subscription registers its own
 * receiver and unregisters it when unsubscribed.
 */
public class NetworkObserver {

    public Observable<ConnectivityStatus> observeNetworkConnectivity(final Context context) {
        return Observable.create(new Observable.OnSubscribe<ConnectivityStatus>() {
            @Override
            public void call(final Subscriber<? super ConnectivityStatus> subscriber) {
                subscriber.onNext(ConnectivityStatus.of(context));
                register(context, subscriber, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context c, Intent intent) {
                                subscriber.onNext(ConnectivityStatus.of(context));
                            }
                        });
            }
        });
    }

    public Observable<List<ScanResult>> observeWifiAccessPoints(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return Observable.create(new Observable.OnSubscribe<List<ScanResult>>() {
            @Override
            public void call(final Subscriber<? super List<ScanResult>> subscriber) {
                register(context, subscriber, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context c, Intent intent) {
                                subscriber.onNext(wifiManager.getScanResults());
                            }
                        });
                wifiManager.startScan();
            }
        });
    }

    private static void register(final Context context, Subscriber<?> subscriber, IntentFilter filter,
                                 final BroadcastReceiver receiver) {
        context.registerReceiver(receiver, filter);
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                context.unregisterReceiver(receiver);
            }
        }));
    }
}

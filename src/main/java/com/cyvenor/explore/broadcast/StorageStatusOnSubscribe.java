/*
 * Per-subscription setup for StorageMonitor. It registers a StorageReceiver tied to the subscriber
 * against the stored context and filter. It then attaches the matching unregister action, so
 * unsubscribing removes that receiver on the main thread.
 */
package com.cyvenor.explore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.cyvenor.explore.model.StorageStatus;

import rx.Observable;
import rx.Subscriber;

class StorageStatusOnSubscribe implements Observable.OnSubscribe<StorageStatus> {
    final StorageMonitor monitor;
    final Context context;
    final IntentFilter filter;

    StorageStatusOnSubscribe(StorageMonitor monitor, Context context, IntentFilter filter) {
        this.monitor = monitor;
        this.context = context;
        this.filter = filter;
    }

    @Override
    public void call(Subscriber<? super StorageStatus> subscriber) {
        register(subscriber);
    }

    void register(Subscriber<? super StorageStatus> subscriber) {
        BroadcastReceiver receiver = new StorageReceiver(this, subscriber);

        // The receiver is registered before its teardown is attached. If the subscriber is already
        // unsubscribed, add runs the teardown at once, so the receiver does not stay registered.
        context.registerReceiver(receiver, filter);

        subscriber.add(monitor.onMainThread(new UnregisterAction(this, receiver)));
    }
}

/*
 * Turns the device storage-low and storage-ok broadcasts into an Observable of StorageStatus. Each
 * subscription registers its own receiver through StorageStatusOnSubscribe and unregisters it on
 * the main thread when unsubscribed.
 */
package com.cyvenor.explore.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvenor.explore.model.StorageStatus;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class StorageMonitor {

    public Observable<StorageStatus> observeStorageStatus(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);

        // defaultIfEmpty only matters if the source completes without emitting anything;
        // subscribers then get ACTION_DEVICE_STORAGE_OK.
        return Observable.create(new StorageStatusOnSubscribe(this, context, filter))
                .defaultIfEmpty(StorageStatus.ACTION_DEVICE_STORAGE_OK);
    }

    /**
     * Teardown helper: the returned Subscription runs the action on the main thread when it is
     * unsubscribed.
     */
    Subscription onMainThread(Action0 action) {
        return Subscriptions.create(new MainThreadAction(this, action));
    }
}

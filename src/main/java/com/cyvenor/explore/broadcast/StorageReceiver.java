package com.cyvenor.explore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.explore.model.StorageStatus;

import rx.Subscriber;

/**
 * Hands each device-storage broadcast to the subscriber as the StorageStatus whose description is
 * the broadcast's action.
 */
class StorageReceiver extends BroadcastReceiver {
    final StorageStatusOnSubscribe parent;
    final Subscriber<? super StorageStatus> subscriber;

    StorageReceiver(StorageStatusOnSubscribe parent, Subscriber<? super StorageStatus> subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (StorageStatus status : StorageStatus.values()) {
            if (status.description.equals(intent.getAction())) {
                subscriber.onNext(status);
            }
        }
    }
}

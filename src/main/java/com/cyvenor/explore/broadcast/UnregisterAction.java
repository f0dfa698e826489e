/*
 * Teardown step that unregisters one StorageReceiver from the same context it was registered on;
 * MainThreadAction makes it run on the main thread.
 */
package com.cyvenor.explore.broadcast;

import android.content.BroadcastReceiver;

import rx.functions.Action0;

class UnregisterAction implements Action0 {
    final StorageStatusOnSubscribe parent;
    final BroadcastReceiver receiver;

    UnregisterAction(StorageStatusOnSubscribe parent, BroadcastReceiver receiver) {
        this.parent = parent;
        this.receiver = receiver;
    }

    @Override
    public void call() {
        parent.context.unregisterReceiver(receiver);
    }
}

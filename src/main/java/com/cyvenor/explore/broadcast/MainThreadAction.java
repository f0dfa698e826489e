/*
 * Wraps an action so it runs on the Android main thread. It runs inline when already there,
 * otherwise it is posted once through a main-thread worker that WorkerAction releases afterwards.
 */
package com.cyvenor.explore.broadcast;

import android.os.Looper;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

class MainThreadAction implements Action0 {
    final StorageMonitor monitor;
    final Action0 action;

    MainThreadAction(StorageMonitor monitor, Action0 action) {
        this.monitor = monitor;
        this.action = action;
    }

    @Override
    public void call() {
        // Comparing the loopers tells whether the caller is already on the main thread, so no post
        // is needed.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            action.call();
        } else {
            Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
            worker.schedule(new WorkerAction(this, worker));
        }
    }
}

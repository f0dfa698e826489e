/*
 * Main-thread step scheduled by MainThreadAction: it runs the wrapped action and then unsubscribes
 * its worker, so each worker serves exactly one call.
 */
package com.cyvenor.explore.broadcast;

import rx.Scheduler;
import rx.functions.Action0;

class WorkerAction implements Action0 {
    final MainThreadAction parent;
    final Scheduler.Worker worker;

    WorkerAction(MainThreadAction parent, Scheduler.Worker worker) {
        this.parent = parent;
        this.worker = worker;
    }

    @Override
    public void call() {
        parent.action.call();
        worker.unsubscribe();
    }
}

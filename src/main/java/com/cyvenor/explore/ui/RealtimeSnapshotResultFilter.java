/*
 * Rx filter predicate that keeps only realtimeSnapshotResult messages, the one type
 * RealtimeSnapshotObserver acts on. When the two are chained, every element that passes reaches
 * onSnapshotFinished.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class RealtimeSnapshotResultFilter implements Func1 {
    private final TakePhotoActivity activity;

    RealtimeSnapshotResultFilter(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return isRealtimeSnapshotResult((CameraMessage) o);
    }

    public Boolean isRealtimeSnapshotResult(CameraMessage cameraMessage) {
        return cameraMessage.getType().equals("realtimeSnapshotResult");
    }
}

/*
 * Filter predicate for the stop preview stream. It keeps only stateChanged and
 * stopRecordPreviewResult, the two types TakeRecordStopPreviewObserver switches on.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class TakeRecordStopPreviewFilter implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordStopPreviewFilter(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object cameraMessage) {
        return isStopPreviewMessage((CameraMessage) cameraMessage);
    }

    public Boolean isStopPreviewMessage(CameraMessage cameraMessage) {
        String type = cameraMessage.getType();
        return type.equals("stateChanged") || type.equals("stopRecordPreviewResult");
    }
}

/*
 * Filter predicate for the preview start stream. It keeps stateChanged, startRecordPreviewResult
 * and prepareOK messages by exact type and drops all others.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class TakeRecordPrepareFilter implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordPrepareFilter(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object cameraMessage) {
        return isPrepareMessage((CameraMessage) cameraMessage);
    }

    public Boolean isPrepareMessage(CameraMessage cameraMessage) {
        String type = cameraMessage.getType();
        // TakeRecordPrepareObserver acts on prepareOK and stateChanged; startRecordPreviewResult
        // passes this filter but is only logged there.
        return type.equals("stateChanged") || type.equals("startRecordPreviewResult")
                || type.equals("prepareOK");
    }
}

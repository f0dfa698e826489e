/*
 * Filter predicate for the start record stream. It keeps stateChanged, startRecordResult and
 * prepareOK messages by exact type, and TakeRecordStartRecordObserver then sorts them by type.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class TakeRecordStartRecordFilter implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordStartRecordFilter(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object cameraMessage) {
        return isStartRecordMessage((CameraMessage) cameraMessage);
    }

    public Boolean isStartRecordMessage(CameraMessage cameraMessage) {
        String type = cameraMessage.getType();
        return type.equals("stateChanged") || type.equals("startRecordResult")
                || type.equals("prepareOK");
    }
}

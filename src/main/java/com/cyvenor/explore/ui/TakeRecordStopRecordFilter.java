/*
 * Filter predicate for the stop record stream. It keeps stopRecordResult and stateChanged messages
 * by exact type for TakeRecordStopRecordObserver.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class TakeRecordStopRecordFilter implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordStopRecordFilter(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object cameraMessage) {
        return isStopRecordMessage((CameraMessage) cameraMessage);
    }

    public Boolean isStopRecordMessage(CameraMessage cameraMessage) {
        String type = cameraMessage.getType();
        return type.equals("stopRecordResult") || type.equals("stateChanged");
    }
}

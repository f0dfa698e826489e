/*
 * Filter predicate for the general state stream. It keeps state, recordState, snapshot,
 * SDCardIsInsert and stateChanged messages by exact type and drops the rest.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class TakeRecordStateFilter implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordStateFilter(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object cameraMessage) {
        return isStateMessage((CameraMessage) cameraMessage);
    }

    public Boolean isStateMessage(CameraMessage cameraMessage) {
        String type = cameraMessage.getType();
        return type.equals("state") || type.equals("recordState") ||
                type.equals("snapshot") || type.equals("SDCardIsInsert")
                || type.equals("stateChanged");
    }
}

/*
 * Filter predicate for the SD card query stream. It passes only messages whose type is exactly
 * querySDCardResult.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class TakeRecordSdCardFilter implements Func1 {
    final TakeRecordActivity activity;

    TakeRecordSdCardFilter(TakeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object cameraMessage) {
        return isSdCardResult((CameraMessage) cameraMessage);
    }

    public Boolean isSdCardResult(CameraMessage cameraMessage) {
        return cameraMessage.getType().equals("querySDCardResult");
    }
}

/*
 * Serves as an RxJava filter predicate. call casts each item to CameraMessage and returns true
 * only when its type equals TYPE_LIST_LOG_RESULT.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

/**
 * Lets through only the camera's reply to listLog.
 */
class ListLogResultFilter implements Func1 {
    final CameraLogActivity activity;

    ListLogResultFilter(CameraLogActivity cameraLogActivity) {
        activity = cameraLogActivity;
    }

    public Object call(Object value) {
        return isListLogResult((CameraMessage) value);
    }

    public Boolean isListLogResult(CameraMessage message) {
        // The constant comes first, so a null type yields false instead of throwing.
        return CameraMessage.TYPE_LIST_LOG_RESULT.equals(message.getType());
    }
}

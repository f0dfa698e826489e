/*
 * Rx filter predicate that keeps state, SDCardIsInsert and stateChanged messages, the three types
 * StateObserver switches on. When it is chained ahead of that observer, no other type reaches the
 * switch.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class StateTypeFilter implements Func1 {
    private final TakePhotoActivity activity;

    StateTypeFilter(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return isStateOrSdCardMessage((CameraMessage) o);
    }

    public Boolean isStateOrSdCardMessage(CameraMessage cameraMessage) {
        String str = cameraMessage.getType();
        return str.equals("state") || str.equals("SDCardIsInsert") || str.equals("stateChanged");
    }
}

package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

/**
 * Rx filter that passes the three types CameraMessageObserver handles for the state query:
 * "state", "stateChanged" and "SDCardIsInsert".
 */
class StateMessageFilter implements Func1 {
    final CameraActivity2 activity;

    StateMessageFilter(CameraActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object object) {
        return isStateMessage((CameraMessage) object);
    }

    public Boolean isStateMessage(CameraMessage message) {
        String type = message.getType();
        return "state".equals(type) || "stateChanged".equals(type) || "SDCardIsInsert".equals(type);
    }
}

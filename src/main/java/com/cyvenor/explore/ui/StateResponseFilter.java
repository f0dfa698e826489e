/*
 * Rx filter predicate that QueryStateRequest uses to keep only replies of type state; the stored
 * request object is not used.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class StateResponseFilter implements Func1 {
    private final QueryStateRequest queryFunc;

    StateResponseFilter(QueryStateRequest queryFunc) {
        this.queryFunc = queryFunc;
    }

    @Override
    public Object call(Object o) {
        return isStateMessage((CameraMessage) o);
    }

    public Boolean isStateMessage(CameraMessage cameraMessage) {
        return cameraMessage.getType().equals("state");
    }
}

/*
 * Rx mapping step that, for each incoming Long tick, sends a new query-state message to the
 * camera. It returns a stream of that request's replies, narrowed to state messages.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;

import rx.Observable;
import rx.functions.Func1;

class QueryStateRequest implements Func1 {

    private final TakePhotoActivity activity;

    QueryStateRequest(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return sendQueryState((Long)o);
    }

    public Observable<CameraMessage> sendQueryState(Long aLong) {
        // take(1) ends the inner stream after the first state reply, so each tick yields at most
        // one message.
        return CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildQueryStateMessage()).filter(new StateResponseFilter(this)).take(1);
    }

}

/*
 * flatMap function for a tick stream: it ignores the tick value, sends a query-state message over
 * the shared CameraConnection and returns the replies narrowed by StateMessageFilter2.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;

import rx.Observable;
import rx.functions.Func1;

class QueryStateFunc implements Func1
{
    final TakeRecordActivity activity;

    QueryStateFunc(TakeRecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Object call(Object o)
    {
        return queryState((Long) o);
    }

    public Observable<CameraMessage> queryState(Long aLong)
    {
        // take(1) completes the inner stream after the first "state" reply, so each tick yields at
        // most one message.
        return CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildQueryStateMessage())
            .filter(new StateMessageFilter2(this)).take(1);
    }
}

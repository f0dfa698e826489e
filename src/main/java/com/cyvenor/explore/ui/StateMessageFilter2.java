/*
 * Predicate that QueryStateFunc applies to query replies; it keeps only CameraMessages whose type
 * is "state".
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class StateMessageFilter2 implements Func1
{
    final QueryStateFunc queryFunc;

    StateMessageFilter2(QueryStateFunc queryFunc)
    {
        this.queryFunc = queryFunc;
    }

    @Override
    public Object call(Object o)
    {
        return isStateMessage((CameraMessage) o);
    }

    public Boolean isStateMessage(CameraMessage message)
    {
        return message.getType().equals("state");
    }
}

/*
 * RxJava filter predicate: call casts each item to a CameraMessage and keeps it only when its type
 * equals "heartTestResult" exactly, with case mattering.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class HeartTestFilter implements Func1{
    final TakeRecordHeartTestFunc owner;

    HeartTestFilter(TakeRecordHeartTestFunc heartTestFunc) {
        owner = heartTestFunc;
    }

    public Object call(Object value) {
        return isHeartTestResult((CameraMessage) value);
    }

    public Boolean isHeartTestResult(CameraMessage message) {
        return message.getType().equals("heartTestResult");
    }
}

/*
 * Rx function that, for each tick, sends a heart test message over the shared CameraConnection. It
 * returns an observable of the replies that HeartTestFilter accepts.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;

import rx.Observable;
import rx.functions.Func1;

class TakeRecordHeartTestFunc implements Func1 {
    final BaseActivity owner;

    TakeRecordHeartTestFunc(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public Object call(Object s) {
        return sendHeartTest((Long) s);
    }

    /**
     * take(1) ends the returned stream after the first accepted reply, so each tick yields at most
     * one message.
     */
    public Observable<CameraMessage> sendHeartTest(Long s) {
        return CameraConnection.getInstance().sendMessage(CameraMessageBuilder
                .buildHeartTestMessage())
                .filter(new HeartTestFilter(this))
                .take(1);
    }
}

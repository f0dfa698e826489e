/*
 * Emits one parsed CameraMessage for a raw response string. Each subscription parses the stored
 * text with CameraMessageParser, delivers the result once and then completes. ResponseMapper
 * creates one instance for each line read from the camera.
 */
package com.cyvenor.explore;

import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageParser;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

class CameraMessageOnSubscribe implements OnSubscribe<CameraMessage> {
    final ResponseMapper owner;
    final String response;

    CameraMessageOnSubscribe(ResponseMapper mapper, String resp) {
        this.owner = mapper;
        this.response = resp;
    }

    @Override
    public void call(Subscriber<? super CameraMessage> subscriber) {
        parseAndEmit(subscriber);
    }

    public void parseAndEmit(Subscriber<? super CameraMessage> subscriber) {
        CameraMessage resp = CameraMessageParser.parse(response);
        //通知订阅者事件
        subscriber.onNext(resp);
        //通知订阅者完成
        subscriber.onCompleted();
    }
}

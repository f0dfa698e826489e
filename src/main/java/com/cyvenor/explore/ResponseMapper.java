/*
 * Turns each line read from the camera connection into an Observable of one parsed CameraMessage,
 * so CameraConnection.writeAndReceive can flatMap the connection's input. share() lets several
 * subscribers use a single subscription.
 */
package com.cyvenor.explore;

import com.cyvenor.explore.model.CameraMessage;

import rx.Observable;
import rx.functions.Func1;

class ResponseMapper implements Func1<String, Observable<CameraMessage>> {
    final CameraConnection connection;

    ResponseMapper(CameraConnection c) {
        this.connection = c;
    }

    @Override
    public Observable<CameraMessage> call(String response) {
        return receiveResponse(response);
    }

    public Observable<CameraMessage> receiveResponse(final String response) {
        return Observable.create(new CameraMessageOnSubscribe(this, response)).share();
    }
}

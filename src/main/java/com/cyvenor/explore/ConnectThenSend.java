/*
 * Runs when the connection observable emits a connection. The first connection seen is stored on
 * the shared CameraConnection, which is then marked connected and announced with a
 * ConnectEvent(true) on the default EventBus. The pending command is then written and its replies
 * read through writeAndReceive.
 */
package com.cyvenor.explore;

import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.ConnectEvent;

import io.reactivex.netty.channel.ObservableConnection;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;

class ConnectThenSend implements Func1<ObservableConnection<String, String>, Observable<CameraMessage>> {
    final CameraConnection connection;
    final String command;

    ConnectThenSend(CameraConnection connection, String cmd) {
        this.connection = connection;
        this.command = cmd;
    }

    @Override
    public Observable<CameraMessage> call(ObservableConnection<String, String> connection) {
        return onConnected(connection);
    }

    public Observable<CameraMessage> onConnected(ObservableConnection<String, String> c) {
        // Here connection is the CameraConnection field and c is the newly emitted connection, so
        // only the first emitted connection is stored and announced.
        if (null == connection.connection) {
            connection.connection = c;
            connection.connected = true;
            ConnectEvent connectEvent = new ConnectEvent(true);
            EventBus.getDefault().post(connectEvent);
        } else if (c != connection.connection) {
            c.close();
        }

        return connection.writeAndReceive(command);
    }
}

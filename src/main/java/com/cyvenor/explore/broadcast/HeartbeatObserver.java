/*
 * Receives, on the main thread, the reply to the heartbeat test message that
 * NetworkConnectChangedReceiver sends after a network connects. It only logs the camera connection
 * state, and it logs completion and errors too.
 */
package com.cyvenor.explore.broadcast;

import android.util.Log;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.model.CameraMessage;

import rx.Observer;

class HeartbeatObserver implements Observer {
    final NetworkConnectChangedReceiver receiver;

    HeartbeatObserver(NetworkConnectChangedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onNext(Object cameraMessage) {
        // Observer is used raw here, so each item is cast at this point; an item that is not a
        // CameraMessage throws ClassCastException.
        onHeartbeatReply((CameraMessage) cameraMessage);
    }

    @Override
    public void onCompleted() {
        Log.e(NetworkConnectChangedReceiver.TAG, "onCompleted()");
    }

    @Override
    public void onError(Throwable e) {
        Log.e(NetworkConnectChangedReceiver.TAG, "onError()=" + e.getMessage());
    }

    public void onHeartbeatReply(CameraMessage cameraMessage) {
        Log.e(NetworkConnectChangedReceiver.TAG, "connecting after RxCameraClient isConnected=" + CameraConnection.getInstance().isConnected());
    }
}

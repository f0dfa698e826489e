/*
 * Watches connectivity broadcasts and resets the camera connection to match. When a network
 * connects, it shuts the connection down, sends a heartbeat test message and hands the first reply
 * to HeartbeatObserver on the main thread. When a network disconnects, it shuts the connection
 * down if it is up. Other actions, broadcasts without network info and other states are ignored.
 */
package com.cyvenor.explore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.support.WifiHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    static final String TAG = NetworkConnectChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                Log.e(TAG, "getState()" + info.getState());
                if (NetworkInfo.State.CONNECTED == info.getState()) {
                    // The gateway address is only logged; nothing else here uses it.
                    String ip = WifiHelper.getInstance().getGatewayIp(context);

                    Log.e(TAG, "ip=" + ip);
                    Log.e(TAG, "connecting RxCameraClient isConnected=" + CameraConnection.getInstance().isConnected());
                    // Shutdown comes before the send, so the heartbeat goes out only after any old
                    // session is closed.
                    CameraConnection.getInstance().shutdown();
                    // take(1) ends the subscription after the first reply. The send runs on an io
                    // thread, and the reply is delivered on the main thread.
                    CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildHeartTestMessage())
                            .take(1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new HeartbeatObserver(this));
                } else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                    Log.e(TAG, "disconnecting RxCameraClient isConnected=" + CameraConnection.getInstance().isConnected());
                    // Shutdown is called only while connected, so repeated disconnect broadcasts
                    // do not close an already closed connection again.
                    if (CameraConnection.getInstance().isConnected()) {
                        CameraConnection.getInstance().shutdown();
                    }
                }
            }
        }
    }
}

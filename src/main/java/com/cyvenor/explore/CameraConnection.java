package com.cyvenor.explore;

import android.util.Log;

import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.ConnectEvent;

import io.reactivex.netty.RxNetty;
import io.reactivex.netty.channel.ObservableConnection;
import io.reactivex.netty.client.RxClient;
import io.reactivex.netty.pipeline.PipelineConfigurators;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * Communicates with the camera.
 */
public class CameraConnection {
    /**
     * Process-wide singleton; instance and client are static and shared.
     */
    private static final String TAG = CameraConnection.class.getSimpleName();

    private static CameraConnection instance;
    private static RxClient<String, String> client;

    /**
     * Observable that opens the connection to the camera when subscribed.
     * Set to null in {@link #shutdown()}.
     */
    private Observable<ObservableConnection<String, String>> connectionObservable = null;

    /**
     * Model object for the connection that is made when subscribing to
     * {@link #connectionObservable}
     */
    ObservableConnection<String, String> connection = null;

    /**
     * Indicates state of the connection.
     * Set true once the first connection is received.
     * Set false in {@link #shutdown()}.
     */
    boolean connected = false;

    private CameraConnection() {
        // Building the singleton only creates the observable. Nothing connects until something
        // subscribes to it.
        ensureConnection();
    }

    public static synchronized CameraConnection getInstance() {
        if (null == instance) {
            instance = new CameraConnection();
        }

        return instance;
    }

    /**
     * Creates the observable for the connection if it does not exist yet; subscribing to the
     * returned observable is what opens the connection.
     *
     * @return observable for the connection
     */
    private synchronized Observable<ObservableConnection<String, String>> ensureConnection() {
        String ip = Insta360Application.getCameraIp();
        int port = Insta360Application.getCameraPort();
        Log.i(TAG, "ip=" + ip);
        // In this class ensureConnection runs only from the constructor. A changed camera IP or
        // port therefore takes effect only after shutdown, on the next getInstance.
        if (connectionObservable == null) {
            client = RxNetty.createTcpClient(ip, port, PipelineConfigurators.stringMessageConfigurator());
            connectionObservable = client.connect();
            Log.i(TAG, "client-"+client.toString());
            Log.i(TAG, "connectionObservable-"+connectionObservable.toString());
        }

        return connectionObservable;
    }

    public boolean isConnected() {
        return connected;
    }

    public void shutdown() {
        Log.i(TAG, "shutdown");
        connectionObservable = null;
        connection = null;
        // Clearing instance makes the next getInstance build a fresh client and observable.
        instance = null;
        if (null != client) {
            client.shutdown();
        }
        client = null;
        connected = false;
        EventBus.getDefault().post(new ConnectEvent(false));
    }

    public Observable<CameraMessage> sendMessage(CameraMessage msg) {
        return this.sendCommand(msg.toJSONString());
    }

    public Observable<CameraMessage> sendCommand(final String cmd) {
        // Until the first connection arrives, the command waits behind a subscription to
        // connectionObservable. After that it is written directly on the stored connection.
        if (null == this.connection) {
            return connectionObservable.flatMap(
                new ConnectThenSend(this, cmd));
        } else {
            return writeAndReceive(cmd);
        }
    }

    final Observable<CameraMessage> writeAndReceive(String cmd) {
        if (cmd.contains("white_balance_temperature")){
            Log.i(TAG, "white_balance_temperature="+cmd);
        }
        // Each command is terminated by a newline.
        connection.writeAndFlush(cmd + "\n");
        return connection.getInput().flatMap(new ResponseMapper(this));
    }
}

/*
 * Eagerly created singleton that turns camera settings into messages sent over CameraConnection:
 * property changes, audio denoise and the auto-exposure command. The methods that return
 * Observables leave subscribing and reply handling to their callers.
 */
package com.cyvenor.explore.cameracontrol;

import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;

import rx.Observable;

public class CameraParamStore {
    private static final CameraParamStore INSTANCE = new CameraParamStore();

    private CameraParamStore() {
    }

    public static CameraParamStore getInstance() {
        return INSTANCE;
    }

    public Observable<CameraMessage> observePropertyChange(String type, int mode, int value) {
        return CameraConnection.getInstance()
                .sendMessage(CameraMessageBuilder.buildPropertyChangeMessage(type, mode, value));
    }

    /**
     * Builds the same message as observePropertyChange, but the returned Observable is dropped, so
     * the caller gets no reply.
     */
    public void setProperty(String type, int mode, int value) {
        CameraConnection.getInstance()
                .sendMessage(CameraMessageBuilder.buildPropertyChangeMessage(type, mode, value));

    }

    public Observable<CameraMessage> setAutoExposure(float factor) {
        // Builds the JSON by concatenation: a factor of 1.5f gives
        // {"data":{"factor":1.5},"cmd":"setAutoExposureParam"}.
        String cmd = "{\"data\":{\"factor\":" + factor + "},\"cmd\":" + "\"setAutoExposureParam\"" + "}";
        return CameraConnection.getInstance().sendCommand(cmd);

    }

    public Observable<CameraMessage> observePluginChange(boolean isClick) {
      // The denoise flag is stored in the application before the message is sent, so it stays set
      // even if the send fails or nobody subscribes.
      Insta360Application.setDenoise(isClick);

      return CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildSetAudioDenoise( isClick));
    }

}

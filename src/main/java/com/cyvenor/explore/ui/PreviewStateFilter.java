/*
 * Rx filter predicate that keeps only stateChanged, startPreviewResult and prepareOK camera
 * messages, using exact, case-sensitive type matching.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class PreviewStateFilter implements Func1 {
    private final TakePhotoActivity activity;

    PreviewStateFilter(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return isPreviewStateMessage((CameraMessage) o);
    }

    public Boolean isPreviewStateMessage(CameraMessage cameraMessage) {
        String type = cameraMessage.getType();
        return type.equals("stateChanged") || type.equals("startPreviewResult") || type.equals("prepareOK");
    }
}

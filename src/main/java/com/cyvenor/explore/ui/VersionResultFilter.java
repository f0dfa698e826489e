/*
 * Rx filter predicate that keeps only messages of type exactly queryVersionResult. Chained ahead
 * of VersionQueryObserver, it lets only version replies reach that observer.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class VersionResultFilter implements Func1 {
    private final SettingsActivity activity;

    VersionResultFilter(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return isVersionResult((CameraMessage) o);
    }

    public Boolean isVersionResult(CameraMessage cameraMessage) {
        return cameraMessage.getType().equals("queryVersionResult");
    }
}

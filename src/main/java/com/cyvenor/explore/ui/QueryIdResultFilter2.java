/*
 * Rx filter predicate that keeps only messages whose type is exactly queryIDResult; the stored
 * activity is not used.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.model.CameraMessage;

import rx.functions.Func1;

class QueryIdResultFilter2 implements Func1 {
    private final BaseActivity activity;

    QueryIdResultFilter2(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return isQueryIdResult((CameraMessage) o);
    }

    public Boolean isQueryIdResult(CameraMessage cameraMessage) {
        return cameraMessage.getType().equals("queryIDResult");
    }
}

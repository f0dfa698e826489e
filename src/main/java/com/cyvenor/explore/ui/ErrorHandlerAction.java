/*
 * Side-effect action used by the heartbeat stream's doOnError in BaseActivity: it logs the
 * throwable's message and shuts down the shared CameraConnection.
 */
package com.cyvenor.explore.ui;

import android.util.Log;

import com.cyvenor.explore.CameraConnection;

import rx.functions.Action1;

class ErrorHandlerAction implements Action1
{
    final BaseActivity owner;

    ErrorHandlerAction(BaseActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void call(Object o)
    {
        handleError((Throwable) o);
    }

    public void handleError(Throwable throwable)
    {
        Log.i(BaseActivity.TAG, "doOnError=" + throwable.getMessage());
        CameraConnection.getInstance().shutdown();
    }
}

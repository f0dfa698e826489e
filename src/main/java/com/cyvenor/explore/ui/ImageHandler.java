package com.cyvenor.explore.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ImageActivity's messages: 1 names the image now loading (nothing to do for it here), 2 comes a
 * second after the loading dialog opened and closes it.
 */
class ImageHandler extends Handler {
    private final ImageActivity activity;

    ImageHandler(ImageActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2 && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}

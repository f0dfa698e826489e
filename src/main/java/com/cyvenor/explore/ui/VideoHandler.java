package com.cyvenor.explore.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cyvenor.explore.R;

/**
 * SphereVideoActivity's messages: 0 the video ended, 2 five seconds after a control action (the
 * volume bar gives way to the controls again), 3 names the video now loading (nothing to do for it
 * here), 4 two seconds after the loading dialog opened (it closes and prev/next work again).
 */
class VideoHandler extends Handler {
    private final SphereVideoActivity activity;

    VideoHandler(SphereVideoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.mIbController.setBackgroundResource(R.drawable.btn_play);
                activity.mIbController.setTag("1");
                break;
            case 2:
                activity.mSbVoice.setVisibility(View.GONE);
                activity.mLayoutMediaControllerOverlay.setVisibility(View.GONE);
                activity.mLayoutMediaController.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.mIbPrev.setEnabled(true);
                activity.mIbNext.setEnabled(true);
                break;
            default:
                break;
        }
    }
}

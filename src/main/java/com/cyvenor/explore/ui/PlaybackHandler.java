package com.cyvenor.explore.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cyvenor.instasdk.util.TimeFormatter;

/**
 * IjkMediaPlayerVideo2Activity's messages: 0 (playback started) takes the loading image away, 0
 * and 2 (on resume) show the playing position every half second while the screen lives, 3 hides
 * the controls.
 */
class PlaybackHandler extends Handler {
    private final IjkMediaPlayerVideo2Activity activity;

    PlaybackHandler(IjkMediaPlayerVideo2Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.ivLoading.setVisibility(View.GONE);
                // fall through: the position is shown from now on
            case 2:
                removeMessages(2);
                if (activity.isFinishing()) {
                    break;
                }
                if (activity.player != null && activity.player.isPlaying()) {
                    int duration = activity.player.getDuration();
                    int position = activity.player.getCurrentPosition();
                    if (duration > 0) {
                        activity.mDsbProgress.setProgress(position * 100 / duration);
                    }
                    activity.mTvCurrentTime.setText(TimeFormatter.format(position));
                }
                sendEmptyMessageDelayed(2, 500);
                break;
            case 3:
                activity.mLayoutContainer.setVisibility(View.GONE);
                activity.mLayoutHeader.setVisibility(View.GONE);
                activity.mIbPrev.setVisibility(View.GONE);
                activity.mIbNext.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}

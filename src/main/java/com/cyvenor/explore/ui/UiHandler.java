package com.cyvenor.explore.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cyvenor.instasdk.util.TimeFormatter;

/**
 * IjkMediaPlayerStitchVideoActivity's messages: 2 (on create and resume) runs the loading
 * animation until the player is ready, 0 (playback started) and 2 show the playing position every
 * half second while the screen lives, 3 hides the controls.
 */
class UiHandler extends Handler {
    private final IjkMediaPlayerStitchVideoActivity activity;

    UiHandler(IjkMediaPlayerStitchVideoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (activity.mediaPlayer == null && activity.loadingController != null) {
                    activity.loadingController.start();
                }
                // fall through: the position is shown from now on
            case 0:
                removeMessages(0);
                if (activity.isFinishing()) {
                    break;
                }
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                    long duration = activity.mediaPlayer.getDuration();
                    long position = activity.mediaPlayer.getCurrentPosition();
                    if (duration > 0) {
                        activity.progressSeekBar.setProgress((int) (position * 100 / duration));
                    }
                    activity.currentTimeText.setText(TimeFormatter.format(position));
                }
                sendEmptyMessageDelayed(0, 500);
                break;
            case 3:
                activity.containerLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}

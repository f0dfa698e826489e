package com.cyvenor.explore.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cyvenor.instasdk.util.TimeFormatter;

/**
 * MediaPlayerVideoActivity's messages: 2 (on create and resume) runs the loading animation until
 * the player is ready, 0 (playback started) and 2 show the playing position every half second
 * while the screen lives, 3 hides the controls.
 */
class MessageHandler extends Handler {
    private final MediaPlayerVideoActivity activity;

    MessageHandler(MediaPlayerVideoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (activity.mediaPlayer == null && activity.loadingAnimator != null) {
                    activity.loadingAnimator.start();
                }
                // fall through: the position is shown from now on
            case 0:
                removeMessages(0);
                if (activity.isFinishing()) {
                    break;
                }
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                    int duration = activity.mediaPlayer.getDuration();
                    int position = activity.mediaPlayer.getCurrentPosition();
                    if (duration > 0) {
                        activity.progressSeekBar.setProgress(position * 100 / duration);
                    }
                    activity.currentTimeView.setText(TimeFormatter.format(position));
                }
                sendEmptyMessageDelayed(0, 500);
                break;
            case 3:
                activity.container.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}

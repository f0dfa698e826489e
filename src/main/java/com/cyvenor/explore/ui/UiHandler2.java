package com.cyvenor.explore.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.cyvenor.instasdk.util.TimeFormatter;

/**
 * IjkMediaPlayerVideoActivity's messages: 2 (on create and resume) runs the loading animation
 * until the player is ready and shows the playing position every half second while the screen
 * lives, 3 hides the controls, 4 names the video now loading (its player is replaced, so the old
 * one is dropped), 5 closes the loading dialog and lets prev/next work again.
 */
class UiHandler2 extends Handler {
    private final IjkMediaPlayerVideoActivity activity;

    UiHandler2(IjkMediaPlayerVideoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (activity.mediaPlayer == null && activity.playbackHelper != null) {
                    activity.playbackHelper.start();
                }
                removeMessages(2);
                if (activity.isFinishing()) {
                    break;
                }
                if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                    long duration = activity.mediaPlayer.getDuration();
                    long position = activity.mediaPlayer.getCurrentPosition();
                    if (duration > 0) {
                        activity.progressSeekBar.setProgress((int) (position * 100 / duration));
                    }
                    activity.currentTimeView.setText(TimeFormatter.format(position));
                }
                sendEmptyMessageDelayed(2, 500);
                break;
            case 3:
                activity.headerLayout.setVisibility(View.GONE);
                activity.prevButton.setVisibility(View.GONE);
                activity.nextButton.setVisibility(View.GONE);
                activity.containerLayout.setVisibility(View.GONE);
                break;
            case 4:
                activity.mediaPlayer = null;
                activity.progressSeekBar.setProgress(0);
                activity.currentTimeView.setText(TimeFormatter.format(0));
                break;
            case 5:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                activity.prevButton.setEnabled(true);
                activity.nextButton.setEnabled(true);
                break;
            default:
                break;
        }
    }
}

/*
 * Polls the screen's player on the main thread. Message 0 refreshes the seek bar and time label
 * and reposts itself every 500 ms until the screen is finishing. Message 2 joins that loop after
 * possibly starting the loading animation.
 */
package com.cyvenor.instasdk.vr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.instasdk.util.TimeFormatter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The messages of DoubleSphereVRActivity and VideoActivity: 2 (on create and resume, VR screen)
 * runs the loading animation until the player is ready, 0 (playback started) and 2 show the
 * playing position every half second while the screen lives, 3 hides the VR screen's controls.
 */
class PlaybackHandler extends Handler {
    /**
     * Exactly one of these two is set, by whichever constructor ran; handleMessage tells the
     * screens apart by which one is null.
     */
    private final DoubleSphereVRActivity vrActivity;
    private final VideoActivity videoActivity;

    PlaybackHandler(DoubleSphereVRActivity activity) {
        // Using the main looper means messages run on the UI thread and may touch views.
        super(Looper.getMainLooper());
        vrActivity = activity;
        videoActivity = null;
    }

    PlaybackHandler(VideoActivity activity) {
        super(Looper.getMainLooper());
        vrActivity = null;
        videoActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // mediaPlayer stays null until SphereRenderer's onPlayerPrepared sets it, so the
                // animation starts only while the video is still loading.
                if (vrActivity != null && vrActivity.mediaPlayer == null && vrActivity.loadingHelper != null) {
                    vrActivity.loadingHelper.start();
                }
                // fall through: the position is shown from now on
            case 0:
                // Drops any pending 0, so only one refresh loop runs even when 0 and 2 both
                // arrive.
                removeMessages(0);
                if ((vrActivity != null ? vrActivity : videoActivity).isFinishing()) {
                    break;
                }
                if (vrActivity != null) {
                    if (vrActivity.mediaPlayer != null && vrActivity.mediaPlayer.isPlaying()) {
                        show(vrActivity.progressSeekBar, vrActivity.currentTimeView,
                                vrActivity.mediaPlayer.getCurrentPosition(), vrActivity.mediaPlayer.getDuration());
                    }
                } else {
                    if (videoActivity.renderer != null && videoActivity.renderer.isPlaying()) {
                        show(videoActivity.seekBar, videoActivity.currentTimeView,
                                videoActivity.renderer.getCurrentPosition(), videoActivity.renderer.getDuration());
                    }
                }
                // Reposts even while playback is paused, so the display picks up again when
                // playback resumes.
                sendEmptyMessageDelayed(0, 500);
                break;
            case 3:
                if (vrActivity != null) {
                    vrActivity.containerLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private static void show(DiscreteSeekBar progress, TextView time, int position, int duration) {
        // Avoids dividing by zero before the duration is known. Progress is a percentage: a
        // position of 30000 in 120000 ms gives 25.
        if (duration > 0) {
            progress.setProgress(position * 100 / duration);
        }
        time.setText(TimeFormatter.format(position));
    }
}

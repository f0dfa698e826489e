/*
 * Maps the volume bar to the music stream. Each player screen passes its own audio manager,
 * maximum volume and voice button through a one-line constructor. Only drags by the user change
 * the volume, so code can move the bar without side effects.
 */
package com.cyvenor.explore.ui;

import android.media.AudioManager;
import android.view.View;

import com.cyvenor.explore.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The players' volume bar: a drag sets the music volume (0-100 of its steps) and the voice icon.
 */
public class VoiceProgressListener implements DiscreteSeekBar.OnProgressChangeListener {
    private final AudioManager audioManager;
    private final int maxVolume;
    private final View voiceButton;

    /**
     * maxVolume is the stream's top step as the screen stored it; it scales the bar's value, which
     * is read as a percentage.
     */
    protected VoiceProgressListener(AudioManager audioManager, int maxVolume, View voiceButton) {
        this.audioManager = audioManager;
        this.maxVolume = maxVolume;
        this.voiceButton = voiceButton;
    }

    VoiceProgressListener(IjkMediaPlayerVideo2Activity activity) {
        this(activity.audioManager, activity.maxVolume, activity.mIbVoice);
    }

    VoiceProgressListener(SphereVideoActivity activity) {
        this(activity.audioManager, activity.maxVolume, activity.mIbVoice);
    }

    VoiceProgressListener(IjkMediaPlayerVideoActivity activity) {
        this(activity.audioManager, activity.maxVolume, activity.voiceButton);
    }

    VoiceProgressListener(IjkMediaPlayerStitchVideoActivity activity) {
        this(activity.audioManager, activity.maxVolume, activity.voiceButton);
    }

    VoiceProgressListener(MediaPlayerVideoActivity activity) {
        this(activity.audioManager, activity.maxVolume, activity.voiceButton);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (fromUser) {
            // Integer math truncates: with a maximum of 15, a value of 50 gives 750 / 100 = 7, 99
            // gives 14, and only 100 reaches 15. Flag 0 sets the volume without showing the system
            // volume UI or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value * maxVolume / 100, 0);
            // Any nonzero value shows the high icon; only 0 shows the muted one.
            voiceButton.setBackgroundResource(value == 0 ? R.drawable.btn_voice_none : R.drawable.btn_voice_high);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }
}

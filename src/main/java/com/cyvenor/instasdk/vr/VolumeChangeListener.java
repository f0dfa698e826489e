package com.cyvenor.instasdk.vr;

import com.cyvenor.explore.ui.VoiceProgressListener;

/**
 * DoubleSphereVRActivity's volume bar, as the other players'.
 */
class VolumeChangeListener extends VoiceProgressListener {
    VolumeChangeListener(DoubleSphereVRActivity activity) {
        super(activity.audioManager, activity.maxVolume, activity.voiceButton);
    }
}

package com.cyvenor.instasdk.render.panorama;

/**
 * Told when the video starts or stops playing.
 */
public interface PlaybackListener {
    void onPlaybackStateChanged();
}

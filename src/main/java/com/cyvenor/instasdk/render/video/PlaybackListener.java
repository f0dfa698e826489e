package com.cyvenor.instasdk.render.video;

/**
 * Told when the video player reaches the end of the video.
 */
public interface PlaybackListener {
    void onPlaybackCompleted();
}

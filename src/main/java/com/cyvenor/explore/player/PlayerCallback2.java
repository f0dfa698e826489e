/*
 * Declares playback controls: play, pause, stop and seeking to a position.
 */
package com.cyvenor.explore.player;

public interface PlayerCallback2 {
    void play();

    void seekTo(long position);

    void pause();

    void stop();
}

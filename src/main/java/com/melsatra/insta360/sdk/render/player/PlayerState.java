package com.melsatra.insta360.sdk.render.player;

/**
 * Life cycle of a wrapped media player; the wrappers pass a call on only in the states the player
 * accepts it in.
 */
public enum PlayerState {
    IDLE,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    PLAYBACKCOMPLETED,
    ERROR
}

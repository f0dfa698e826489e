/*
 * Lets screens keep one object while the renderer swaps players underneath. The six listener
 * fields are the state that the setters and setPlayer share. A listener registered before any
 * player exists is applied when setPlayer runs. One registered afterwards is stored and also sent
 * straight to the current player. So screens may set listeners and player in either order. Queries
 * with no player answer false, 0 or null.
 */
package com.melsatra.insta360.sdk.render.player;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * The screens' handle on the renderer's player. Every call is skipped while no player is set, and
 * the listeners are kept here so a player set later gets them too.
 */
public class PlayerDelegate {
    private ISurfacePlayer player;

    private ISurfacePlayer.OnPreparedListener preparedListener;
    private ISurfacePlayer.OnCompletionListener completionListener;
    private ISurfacePlayer.OnSeekCompleteListener seekCompleteListener;
    private ISurfacePlayer.OnErrorListener errorListener;
    private ISurfacePlayer.OnStateChangedListener stateChangedListener;
    private ISurfacePlayer.OnInfoListener infoListener;

    public ISurfacePlayer getPlayer() {
        return player;
    }

    /**
     * Only the reference changes, and the previous player is left as it is. Stored null listeners
     * are passed on too, so the new player ends up with exactly this delegate's listeners. Passing
     * null clears the reference but keeps the stored listeners for the next player.
     */
    public void setPlayer(ISurfacePlayer player) {
        this.player = player;
        if (player != null) {
            player.setOnPreparedListener(preparedListener);
            player.setOnCompletionListener(completionListener);
            player.setOnSeekCompleteListener(seekCompleteListener);
            player.setOnErrorListener(errorListener);
            player.setOnStateChangedListener(stateChangedListener);
            player.setOnInfoListener(infoListener);
        }
    }

    /**
     * The platform or ijk player under the current player, for screens that drive it themselves;
     * null for other players.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMediaPlayer() {
        // The wrapper's mediaPlayer field is cast to T without a check. A caller asking for the
        // wrong type gets a ClassCastException at its own assignment, not in this method.
        if (player instanceof IjkSurfacePlayer) {
            return (T) ((IjkSurfacePlayer) player).mediaPlayer;
        }
        if (player instanceof MediaSurfacePlayer) {
            return (T) ((MediaSurfacePlayer) player).mediaPlayer;
        }
        return null;
    }

    /**
     * The player reference stays set after destroy.
     */
    public void destroy() {
        if (player != null) player.destroy();
    }

    public void start() {
        if (player != null) player.start();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void resume() {
        if (player != null) player.resume();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public boolean isPlaying() {
        // Short-circuits, so with no player the answer is false without calling anything.
        return player != null && player.isPlaying();
    }

    public void seekTo(int position) {
        if (player != null) player.seekTo(position);
    }

    public void setLooping(boolean looping) {
        if (player != null) player.setLooping(looping);
    }

    public long getDuration() {
        // 0 with no player. Callers cannot tell this apart from a player that itself reports 0.
        return player != null ? player.getDuration() : 0;
    }

    public String getGyro() {
        return player != null ? player.getGyro() : null;
    }

    /**
     * Each setter records the listener before forwarding it, so the listener survives a later
     * setPlayer.
     */
    public void setOnPreparedListener(ISurfacePlayer.OnPreparedListener listener) {
        preparedListener = listener;
        if (player != null) player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(ISurfacePlayer.OnCompletionListener listener) {
        completionListener = listener;
        if (player != null) player.setOnCompletionListener(listener);
    }

    public void setOnSeekCompleteListener(ISurfacePlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
        if (player != null) player.setOnSeekCompleteListener(listener);
    }

    public void setOnErrorListener(ISurfacePlayer.OnErrorListener listener) {
        errorListener = listener;
        if (player != null) player.setOnErrorListener(listener);
    }

    public void setOnStateChangedListener(ISurfacePlayer.OnStateChangedListener listener) {
        stateChangedListener = listener;
        if (player != null) player.setOnStateChangedListener(listener);
    }

    public void setOnInfoListener(ISurfacePlayer.OnInfoListener listener) {
        infoListener = listener;
        if (player != null) player.setOnInfoListener(listener);
    }
}

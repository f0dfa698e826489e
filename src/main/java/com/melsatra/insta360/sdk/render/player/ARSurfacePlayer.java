/*
 * Adapts the native ARPlayer to the ISurfacePlayer interface the renderer drives. A PlayerState
 * field gates each control call: setDataSource needs INITIALIZED or ERROR, start needs PREPARED,
 * PAUSED or PLAYBACKCOMPLETED, and pause needs STARTED. ARPlayer callbacks update that state, then
 * notify the PlayerCallback before the matching ISurfacePlayer listener. The object is itself the
 * poll task that reposts itself on the main looper from initPlayer until destroy. The last surface
 * is remembered so a rebuilt native player gets it again.
 */
package com.melsatra.insta360.sdk.render.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.melsatra.arplayer.ARPlayer;
import com.melsatra.insta360.arutils.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * Wraps the native ARPlayer behind ISurfacePlayer, keeping a PlayerState like the other wrappers.
 * ARPlayer events arrive on the main looper; the position is polled every 50 ms while playing.
 */
class ARSurfacePlayer implements Runnable, ISurfacePlayer {
    private static final String TAG = "InstaARPlayer";

    /**
     * Gets the prepare and error events before the listeners do, and supplies the Context for each
     * new ARPlayer, so it must be non-null when initPlayer runs.
     */
    PlayerCallback callback;
    /**
     * Null after destroy; the control methods check it before touching the native player.
     */
    ARPlayer player;
    /**
     * Kept by this wrapper rather than asked of ARPlayer; only this wrapper's calls and ARPlayer's
     * callbacks change it.
     */
    PlayerState state = PlayerState.IDLE;
    /**
     * Read by the completion callback to decide between replaying and reporting the end.
     */
    boolean looping = false;
    float volume = 1.0f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Remembered so that initPlayer can hand it to a replacement native player.
     */
    private Surface surface;

    /**
     * All listeners stay null until set, and each event checks its listener before calling it.
     */
    OnStateChangedListener stateChangedListener;
    OnErrorListener errorListener;
    OnPreparedListener preparedListener;
    OnSeekCompleteListener seekCompleteListener;
    OnCompletionListener completionListener;
    OnBufferingUpdateListener bufferingUpdateListener;
    OnInfoListener infoListener;
    OnRenderingFpsUpdateListener fpsUpdateListener;

    ARSurfacePlayer(PlayerCallback callback) {
        this.callback = callback;
        initPlayer();
    }

    @Override
    public void initPlayer() {
        // Restarts the poll; removing it first keeps repeated initPlayer calls from stacking
        // several polls.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 50);
        // A second call frees the previous native player before replacing it.
        if (player != null) {
            player.release();
        }
        player = new ARPlayer(callback.getContext(), Looper.getMainLooper());
        state = PlayerState.INITIALIZED;
        player.setOnPreparedListener(new ARPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(ARPlayer mp) {
                // The state is set before the callbacks so that a start() made from inside them
                // passes the PREPARED check.
                state = PlayerState.PREPARED;
                if (callback != null) {
                    callback.onPlayerPrepareOK();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(ARSurfacePlayer.this);
                }
            }
        });
        player.setOnErrorListener(new ARPlayer.OnErrorListener() {
            @Override
            public void onError(ARPlayer mp, int what, int extra) {
                Logger.info(TAG, "(what, extra)=(" + what + "," + extra + ")");
                // ERROR lets setDataSource be called again on this same player.
                state = PlayerState.ERROR;
                if (callback != null) {
                    callback.onPlayerError(what, extra);
                }
                if (errorListener != null) {
                    errorListener.onError(ARSurfacePlayer.this, what, extra);
                }
            }
        });
        player.setOnCompletionListener(new ARPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(ARPlayer mp) {
                // When looping, this is overwritten with STARTED at once, so listeners never see
                // the end.
                state = PlayerState.PLAYBACKCOMPLETED;
                if (looping) {
                    // ARPlayer restarts only from a pause.
                    player.seekTo(0);
                    player.pause();
                    player.start();
                    state = PlayerState.STARTED;
                } else {
                    // Reports position equal to duration so a progress bar ends full; the poll
                    // stops reporting once the state leaves STARTED.
                    if (stateChangedListener != null) {
                        stateChangedListener.onPositionChanged(getDuration(), getDuration());
                    }
                    if (completionListener != null) {
                        completionListener.onCompletion(ARSurfacePlayer.this);
                    }
                }
            }
        });
        player.setOnSeekCompleteListener(new ARPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ARPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(ARSurfacePlayer.this);
                }
            }
        });
        player.setOnInfoListener(new ARPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(ARPlayer mp, int what, int extra) {
                // Returns false, meaning the info was not handled, when no listener is set.
                return infoListener != null && infoListener.onInfo(ARSurfacePlayer.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new ARPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(ARPlayer mp, int percent) {
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(ARSurfacePlayer.this, percent);
                }
            }
        });
        player.setOnRenderingFpsUpdateListener(new ARPlayer.OnRenderingFpsUpdateListener() {
            @Override
            public void onRenderingFpsUpdate(ARPlayer mp, int fps) {
                if (fpsUpdateListener != null) {
                    fpsUpdateListener.onRenderingFpsUpdate(ARSurfacePlayer.this, fps);
                }
            }
        });
        // Hands the remembered surface to a rebuilt player; on the call from the constructor it is
        // still null.
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void run() {
        // Reports only while the wrapper is STARTED and ARPlayer also says it is playing. The
        // repost below runs regardless, so the loop lasts until destroy removes it, about 20
        // checks a second.
        if (stateChangedListener != null && isPlaying()) {
            stateChangedListener.onPositionChanged(getCurrentPosition(), getDuration());
        }
        handler.postDelayed(this, 50);
    }

    @Override
    public void setSurface(Surface surface) {
        // Stored even when no player exists, so the next initPlayer applies it.
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void setDataSource(String path) {
        Logger.info(TAG, "setDataSource :" + path);
        // Preparation is asynchronous: the prepared callback later moves PREPARING to PREPARED.
        // Calls in other states are logged and dropped.
        if (player != null && (state == PlayerState.INITIALIZED || state == PlayerState.ERROR)) {
            player.setDataSource(path);
            player.prepareAsync();
            state = PlayerState.PREPARING;
        } else {
            Logger.error(TAG, "state " + state + ": can't prepare " + path);
        }
    }

    @Override
    public void start() {
        if (player != null && (state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED)) {
            // A completed clip replays from 0, using the same rewind-and-pause step as the looping
            // branch.
            if (state == PlayerState.PLAYBACKCOMPLETED) {
                player.seekTo(0);
                player.pause();
            }
            player.start();
            state = PlayerState.STARTED;
            // onPlaying reaches the listener on a later turn of the main loop, not inside this
            // call.
            postState(true);
        } else {
            Logger.error(TAG, "state " + state + ": can't start");
        }
    }

    @Override
    public void resume() {
        // Because resume is start, it also replays a completed clip from the beginning.
        start();
    }

    @Override
    public void pause() {
        if (player != null && state == PlayerState.STARTED) {
            player.pause();
            state = PlayerState.PAUSED;
            postState(false);
        } else {
            Logger.error(TAG, "state " + state + ": can't pause");
        }
    }

    /**
     * Back to the start and paused, as the other wrappers stop: the source stays prepared.
     */
    @Override
    public void stop() {
        // Any other state is ignored without a log, unlike start and pause.
        if (player != null && (state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED)) {
            player.seekTo(0);
            // A paused player is only rewound; a playing or completed one is also paused, so the
            // clip ends rewound and PAUSED, ready for start.
            if (state == PlayerState.STARTED || state == PlayerState.PLAYBACKCOMPLETED) {
                player.pause();
            }
            state = PlayerState.PAUSED;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateChangedListener != null) {
                        stateChangedListener.onStopped();
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Ends the poll; only a later initPlayer starts it again.
        handler.removeCallbacks(this);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            // IDLE rejects setDataSource, start and seekTo, so the wrapper needs initPlayer before
            // reuse.
            state = PlayerState.IDLE;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateChangedListener != null) {
                        stateChangedListener.onStopped();
                    }
                }
            });
        }
    }

    @Override
    public boolean isPlaying() {
        // Both the wrapper's state and ARPlayer's own flag must agree.
        return player != null && state == PlayerState.STARTED && player.isPlaying();
    }

    @Override
    public void setVolume(float volume) {
        // ARPlayer has no volume control; the value is only kept.
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getCurrentPosition() {
        // 0 once destroyed, and duration likewise.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void seekTo(int position) {
        // Ignored when no player exists, after destroy and after an error.
        if (player != null && state != PlayerState.IDLE && state != PlayerState.ERROR) {
            player.seekTo(position);
        }
    }

    /**
     * The frame's gyro sample as "x_y_z", the form the video gyro controllers parse; null when the
     * stream carries none.
     */
    @Override
    public String getGyro() {
        ByteBuffer gyro = player != null ? player.getGyro() : null;
        // Three 4-byte floats need 12 bytes; a shorter buffer gives null.
        if (gyro == null || gyro.capacity() < 12) {
            return null;
        }
        // The duplicate leaves the native buffer's position and order untouched. Floats are read
        // by absolute index in device order, e.g. 0.5, -1.0 and 2.0 give "0.5_-1.0_2.0".
        FloatBuffer values = gyro.duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer();
        return values.get(0) + "_" + values.get(1) + "_" + values.get(2);
    }

    /**
     * The listener is read when the posted task runs, so whichever listener is set then gets the
     * call.
     */
    private void postState(final boolean playing) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateChangedListener != null) {
                    if (playing) {
                        stateChangedListener.onPlaying();
                    } else {
                        stateChangedListener.onPaused();
                    }
                }
            }
        });
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnRenderingFpsUpdateListener(OnRenderingFpsUpdateListener listener) {
        fpsUpdateListener = listener;
    }
}

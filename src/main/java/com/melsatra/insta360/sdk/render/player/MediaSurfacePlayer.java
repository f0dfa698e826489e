/*
 * Wraps an Android MediaPlayer behind the ISurfacePlayer interface and keeps its own PlayerState
 * field, which every control method checks before it touches the platform player. initPlayer
 * builds a fresh MediaPlayer and routes its error, completion, seek, prepare, info and buffering
 * events both to the PlayerCallback given at construction and to the listeners stored through the
 * setters. Playback goes constructor, then setDataSource, which prepares asynchronously, then
 * start or resume once onPrepared has set PREPARED. destroy stops and releases everything. A
 * main-looper Handler reruns run every 50 ms to report the position while playing, and it carries
 * the onPlaying, onPaused and onStopped notifications.
 */
package com.melsatra.insta360.sdk.render.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnBufferingUpdateListener;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnCompletionListener;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnErrorListener;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnInfoListener;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnPreparedListener;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnRenderingFpsUpdateListener;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnSeekCompleteListener;
import org.rajawali3d.materials.textures.ISurfacePlayer.OnStateChangedListener;

import com.melsatra.insta360.arutils.log.Logger;

/**
 * Serves as the player and also as the Runnable that the handler keeps reposting for position
 * polling.
 */
class MediaSurfacePlayer implements java.lang.Runnable, ISurfacePlayer {
    private static final String INSTA_MEDIA_PLAYER = "InstaMediaPlayer";

    /**
     * Gets prepare and error callbacks, and supplies the Context that setDataSource reads, so it
     * must be non-null by the time setDataSource runs.
     */
    PlayerCallback callback;

    MediaPlayer mediaPlayer;
    /**
     * Read only by the completion handler: when true, it restarts playback instead of notifying
     * the listeners of the end.
     */
    boolean looping = false;
    /**
     * Kept so that onPrepared can apply it to the player; a value set before preparing is not
     * lost.
     */
    float volume = 1.0F;

    /**
     * Mirrors the MediaPlayer state machine so that calls are made only in states where
     * MediaPlayer accepts them, since calls in the wrong state throw IllegalStateException.
     */
    PlayerState state = PlayerState.IDLE;

    /**
     * Bound to the main looper, so posted notifications and the polling run execute on the main
     * thread, after the current call returns.
     */
    private Handler handler;

    /**
     * Owned here: it is released when it is replaced by a different surface or by null.
     */
    private Surface surface;

    /**
     * This and the following listeners are set through the setters and may be null; each use
     * checks for null first.
     */
    OnStateChangedListener stateChangedListener;

    OnErrorListener errorListener;

    OnPreparedListener preparedListener;

    OnSeekCompleteListener seekCompleteListener;

    OnCompletionListener completionListener;

    OnBufferingUpdateListener bufferingUpdateListener;

    OnInfoListener infoListener;


    @Override
    public void initPlayer() {
        // Starts the 50 ms polling loop; run reposts itself, so it keeps going until destroy
        // removes it.
        handler.postDelayed(this, 50);
        // Stops and releases any previous player first; a failure is only logged, and the
        // reference is dropped either way.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                state = PlayerState.STOPPED;
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.error("error", "MediaPlayer release has error !!!");
            }
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        // The state is INITIALIZED here even though no data source is set yet; setDataSource
        // relies on this state (or ERROR) to call prepareAsync.
        state = PlayerState.INITIALIZED;
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.info(INSTA_MEDIA_PLAYER, "(what, extra)=(" + what + "," + extra + ")");
                // While ERROR holds, isPlaying returns false and the duration and position read 0,
                // start, pause and seekTo refuse, but setDataSource may prepare again.
                state = PlayerState.ERROR;
                if (callback != null) {
                    callback.onPlayerError(what, extra);
                }
                if (errorListener != null) {
                    errorListener.onError(MediaSurfacePlayer.this, what, extra);
                }
                // Returning false lets MediaPlayer go on to call the completion listener, where
                // screens show the error; that handler keeps the ERROR state and does not loop.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.info(INSTA_MEDIA_PLAYER, "onCompletion:" + isPlaying());
                if (state == PlayerState.ERROR) {
                    if (completionListener != null) {
                        completionListener.onCompletion(MediaSurfacePlayer.this);
                    }
                    return;
                }
                // Set before the looping branch so that start() passes its guard, which accepts
                // PLAYBACKCOMPLETED.
                state = PlayerState.PLAYBACKCOMPLETED;
                if (looping) {
                    start();
                    // start() has already set STARTED and posted onPlaying; this line repeats the
                    // state.
                    state = PlayerState.STARTED;
                } else {
                    if (stateChangedListener != null) {
                        // getDuration works here because PLAYBACKCOMPLETED passes its guard, so
                        // for a 12000 ms clip the listener gets (12000, 12000) and a progress bar
                        // reaches its end.
                        stateChangedListener.onPositionChanged(getDuration(), getDuration());
                    }
                    if (completionListener != null) {
                        completionListener.onCompletion(MediaSurfacePlayer.this);
                    }
                }
            }
        });


        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Logger.info(INSTA_MEDIA_PLAYER, "onSeekComplete:" + isPlaying());
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(MediaSurfacePlayer.this);
                }
            }
        });


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.info(INSTA_MEDIA_PLAYER, "setOnPreparedListener:" + isPlaying());
                // PREPARED is what enables start, resume and seekTo; the stored volume is then
                // applied to the new player.
                state = PlayerState.PREPARED;
                mediaPlayer.setVolume(volume, volume);
                if (callback != null) {
                    callback.onPlayerPrepareOK();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(MediaSurfacePlayer.this);
                }
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(MediaSurfacePlayer.this, what, extra);
                }
                // Returns false, so the info event is reported as not handled here.
                return false;
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(MediaSurfacePlayer.this, percent);
                }
            }
        });
    }


    public MediaSurfacePlayer(PlayerCallback callback) {
        this.callback = callback;
        // Must exist before initPlayer, which posts the polling run on it at once.
        handler = new Handler(Looper.getMainLooper());
        initPlayer();
    }

    @Override
    public void run() {
        // Reports the position only while isPlaying is true; at one run every 50 ms that gives
        // about 20 updates a second.
        if (stateChangedListener != null && isPlaying()) {
            stateChangedListener.onPositionChanged(getCurrentPosition(), getDuration());
        }
        handler.postDelayed(this, 50);
    }

    @Override
    public String getGyro() {
        return null;
    }

    @Override
    public void setSurface(Surface surface) {
        // With no player, as after destroy, the call is ignored and the surface is not stored.
        if (mediaPlayer != null) {
            if (this.surface != null) {
                // Passing the same surface again keeps it alive; passing null or a different one
                // releases the old surface before the player switches.
                if (surface == null || !this.surface.equals(surface)) {
                    this.surface.release();
                    Logger.debug("InstaMediaPlayer", "Surface release");
                }
            }
            this.surface = surface;
            Logger.debug("InstaMediaPlayer", "=========================");
            Logger.debug("InstaMediaPlayer", "setSurface:" + this.surface);
            Logger.debug("InstaMediaPlayer", "=========================");
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public Surface getSurface() {
        return surface;
    }


    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mediaPlayer != null) {
            // Outside these states the platform player is not queried at all and the result is
            // false; a throw from isPlaying also gives false.
            if (state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Throwable e) {
                    // treated as not playing
                }
            }
        }
        return isPlaying;
    }


    @Override
    public void destroy() {
        Logger.info(INSTA_MEDIA_PLAYER, "destroy");
        if (mediaPlayer != null) {
            if (handler != null) {
                // Ends the polling loop before the player is released.
                handler.removeCallbacks(this);
            }
            try {
                mediaPlayer.stop();
                state = PlayerState.STOPPED;
            } catch (Exception e) {
                Logger.error("error", "MediaPlayer stop has error !!!");
            }
            try {
                // Listeners are cleared before release so that no late MediaPlayer event reaches
                // this wrapper.
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnSeekCompleteListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
                mediaPlayer.release();
                state = PlayerState.IDLE;
                mediaPlayer = null;
            } catch (Exception e) {
                Logger.error("error", "MediaPlayer release has error !!!");
            }
            // onStopped is posted only when a player existed to destroy.
            postToHandler(new Runnable() {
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
    public void setDataSource(String file) {
        Logger.info(INSTA_MEDIA_PLAYER, "setDataSource :" + file);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The stream volume is read only for the log line; it does not change playback.
                AudioManager audioManager = (AudioManager) callback.getContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Logger.info("AudioManager", "current:" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + " max:" + maxVolume);
                // MediaPlayer accepts a data source only in its idle state, so a second call on a
                // prepared player throws IllegalStateException, which is caught below and only
                // logged.
                mediaPlayer.setDataSource(file);
                if (state == PlayerState.INITIALIZED || state == PlayerState.ERROR) {
                    // Preparation is asynchronous; onPrepared later sets PREPARED, and the state
                    // stays PREPARING until then.
                    mediaPlayer.prepareAsync();
                    state = PlayerState.PREPARING;
                } else {
                    logState(" can't to prepareAsync!!");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An IO failure is reported on the handler as MEDIA_ERROR_UNKNOWN with extra
                // MEDIA_ERROR_IO, and the state is left as it was.
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                        }
                        if (errorListener != null) {
                            errorListener.onError(MediaSurfacePlayer.this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                        }
                    }
                });
            } catch (IllegalStateException e) {
                logState(" can't to setDataSource!!");
            }
        }
    }

    private void logState(String message) {
        Logger.error("error", "========================================");
        Logger.error("error", "====mState:" + state + message);
        Logger.error("error", "========================================");
    }

    @Override
    public void start() {
        Logger.info(INSTA_MEDIA_PLAYER, "start");
        if (mediaPlayer != null) {
            // Starting is allowed from PREPARED, PAUSED or PLAYBACKCOMPLETED; in any other state
            // the call only logs and returns.
            if (state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                mediaPlayer.start();
                state = PlayerState.STARTED;
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (stateChangedListener != null) {
                            stateChangedListener.onPlaying();
                        }
                    }
                });
            } else {
                logState(" can't to start!!");
            }
        }
    }

    @Override
    public void stop() {
        Logger.info(INSTA_MEDIA_PLAYER, "stop");
        if (mediaPlayer != null) {
            // Rewinds first; seekTo's guard means nothing moves in PREPARING, INITIALIZED or
            // ERROR. From PAUSED the player is rewound and stays PAUSED, and from PREPARED the
            // state stays PREPARED.
            seekTo(0);
            // The state is forced to STARTED so that pause() passes its guard when the player
            // was STARTED or PLAYBACKCOMPLETED; the following line then pins it to PAUSED
            // whatever pause() did.
            if (state == PlayerState.STARTED || state == PlayerState.PLAYBACKCOMPLETED) {
                state = PlayerState.STARTED;
                pause();
                state = PlayerState.PAUSED;
            }
            // onStopped is posted whenever a player exists, even when nothing was paused.
            postToHandler(new Runnable() {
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
    public void setLooping(boolean looping) {
        Logger.info(INSTA_MEDIA_PLAYER, "setLooping:" + looping);
        this.looping = looping;
    }

    @Override
    public void seekTo(int position) {
        Logger.info(INSTA_MEDIA_PLAYER, "seekTo :" + position);
        if (mediaPlayer != null) {
            // Seeking is allowed only after preparing; in other states the call only logs.
            if (state == PlayerState.PREPARED || state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                Logger.info(INSTA_MEDIA_PLAYER, "onPositionChanged seekTo" + position);
                // The seek is asynchronous and ends with onSeekComplete, so the position logged
                // right after it may still be the old one.
                mediaPlayer.seekTo(position);
                Logger.info(INSTA_MEDIA_PLAYER, "onPositionChanged getCurrentPosition" + mediaPlayer.getCurrentPosition());
            } else {
                logState(" can't seekto position!!");
            }
        }
    }

    @Override
    public long getDuration() {
        // Reads 0 until playback starts, so a PREPARED but unstarted player reports duration 0.
        long duration = 0;
        if (mediaPlayer != null) {
            if (state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                duration = mediaPlayer.getDuration();
            }
            duration = (int) duration;
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // Like getDuration, this returns 0 outside STARTED, PAUSED and PLAYBACKCOMPLETED,
        // including while PREPARED.
        int currentPosition = 0;
        if (mediaPlayer != null) {
            if (state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                currentPosition = (int) mediaPlayer.getCurrentPosition();
            }
            currentPosition = (int) currentPosition;
        }
        return currentPosition;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            // Pausing is accepted only from STARTED, which is why stop() forces STARTED before
            // calling it; PLAYBACKCOMPLETED or PREPARED only log.
            if (state == PlayerState.STARTED) {
                mediaPlayer.pause();
                state = PlayerState.PAUSED;
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (stateChangedListener != null) {
                            stateChangedListener.onPaused();
                        }
                    }
                });
            } else {
                logState(" can't to pause!!");
            }
        }
    }

    @Override
    public void resume() {
        Logger.info(INSTA_MEDIA_PLAYER, "resume");
        if (mediaPlayer != null) {
            // Has the same guard as start(), but in any other state it returns without logging.
            if (state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                mediaPlayer.start();
                state = PlayerState.STARTED;
                // As in start(), onPlaying is posted only when the state allowed starting.
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (stateChangedListener != null) {
                            stateChangedListener.onPlaying();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        Logger.info(INSTA_MEDIA_PLAYER, "setVolume");
        Logger.info("AudioManager", "setVolume:" + volume);
        // Stored even when there is no player, so onPrepared applies it once a source has been
        // prepared.
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public float getVolume() {
        // Returns the stored player volume, not the system stream volume.
        Logger.info(INSTA_MEDIA_PLAYER, "getVolume");
        Logger.info("AudioManager", "getVolume:" + volume);
        return volume;
    }

    private void postToHandler(Runnable runnable) {
        // Every notification goes through the main-looper handler, so listeners run after the
        // calling method has finished.
        handler.post(runnable);
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.stateChangedListener = onStateChangedListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        this.bufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    @Override
    public void setOnRenderingFpsUpdateListener(OnRenderingFpsUpdateListener onRenderingFpsUpdateListener) {
        // Only logs; the listener is not stored and never called.
        Logger.error(INSTA_MEDIA_PLAYER, "this player does not implement this interface!!");
    }
}

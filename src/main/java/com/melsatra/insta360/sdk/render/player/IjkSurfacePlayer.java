/*
 * Adapts an IjkMediaPlayer to the rajawali ISurfacePlayer interface. It keeps its own PlayerState
 * copy, which both the caller methods and the ijk callbacks update, and checks it before passing
 * start, pause, seek and prepare on to the native player. Calls need this order: the constructor
 * builds the player, then setSurface and setDataSource (which starts an async prepare), then start
 * once the prepared callback has fired. A Handler on the main looper runs this object every 50 ms
 * to report playback position, and it also carries the posted onPlaying, onPaused and onStopped
 * notifications. Volume and looping are kept here so they still apply after prepare and at
 * completion.
 */
package com.melsatra.insta360.sdk.render.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import com.melsatra.insta360.arutils.log.Logger;

/**
 * Also a Runnable, so the handler can schedule it as the position poller that run() reposts every
 * 50 ms.
 */
class IjkSurfacePlayer implements Runnable, ISurfacePlayer {
    /**
     * Null after destroy(), and every public method checks for null first, so calls after destroy
     * do nothing.
     */
    IjkMediaPlayer mediaPlayer;

    private Surface surface;

    PlayerCallback callback;
    /**
     * The wrapper's own lifecycle state. The native player is never asked for its state, so every
     * transition must be set here by hand, or later state checks reject valid calls.
     */
    PlayerState state;

    OnStateChangedListener stateChangedListener;
    OnErrorListener errorListener;
    OnPreparedListener preparedListener;
    OnSeekCompleteListener seekCompleteListener;
    OnCompletionListener completionListener;
    OnBufferingUpdateListener bufferingUpdateListener;
    OnInfoListener infoListener;

    /**
     * Read only in the completion callback, where true restarts playback through start() instead
     * of reporting completion.
     */
    boolean looping = false;
    /**
     * Stored so the prepared callback can apply it again, because a volume set before prepare may
     * not take effect on the native player.
     */
    float volume = 1.0f;


    /**
     * Bound to the main looper, so position polling and every posted listener notification run on
     * the main thread, whatever thread called the player.
     */
    private Handler handler;

    /**
     * The callback supplies the Context that setDataSource needs and also receives prepare and
     * error events.
     */
    public IjkSurfacePlayer(PlayerCallback callback) {
        state = PlayerState.IDLE;
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
        initPlayer();
    }

    @Override
    public void initPlayer() {
        // Starts the position poller. Each run() posts itself again, and only destroy() removes
        // it.
        handler.postDelayed(this, 50);
        if (mediaPlayer != null) {

            // A player kept from an earlier call is stopped and released before it is replaced. A
            // failure there is only logged, and a new player is still created.
            try {
                //停止并释放旧播放器，防止资源被占用
                mediaPlayer.stop();
                state = PlayerState.STOPPED;
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                Logger.error("error", "IJKPlayer release has error !!!");
            }
        }
        mediaPlayer = new IjkMediaPlayer();
        state = PlayerState.INITIALIZED;
        //开启硬件解码
        mediaPlayer.setOption(4, "mediacodec", 1);
        mediaPlayer.setOption(4, "start-on-prepared", 0);//设置不用prepare后自动调用start函数

        //设置错误监听器
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Logger.info("InstaIJKPlayer", "(what, extra)=(" + what + "," + extra + ")");
                // Entering ERROR lets a later setDataSource call prepareAsync again, since ERROR
                // is one of the two states it accepts.
                state = PlayerState.ERROR;
                if (null != callback) {
                    callback.onPlayerError(what, extra);
                }

                if (errorListener != null) {
                    errorListener.onError(IjkSurfacePlayer.this, what, extra);
                }
                // false lets the player call the completion listener, where screens show the error.
                return false;
            }
        });


        //设置播放完监听器
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer player) {
                Logger.info("InstaIJKPlayer", "onCompletion:" + isPlaying());
                // After an error the state stays ERROR and nothing loops; listeners are still told.
                if (state == PlayerState.ERROR) {
                    if (completionListener != null) {
                        completionListener.onCompletion(IjkSurfacePlayer.this);
                    }
                    return;
                }
                // PLAYBACKCOMPLETED is set first because start() accepts only PREPARED, PAUSED or
                // PLAYBACKCOMPLETED. Without it, the looping restart below would be rejected.
                state = PlayerState.PLAYBACKCOMPLETED;
                if (looping) {
                    start();
                    state = PlayerState.STARTED;
                } else {
                    if (stateChangedListener != null) {
                        // Sends position equal to duration so a progress display ends at 100%.
                        // getDuration returns the real value here only because the state is
                        // already PLAYBACKCOMPLETED.
                        stateChangedListener.onPositionChanged(getDuration(), getDuration());
                    }
                    if (completionListener != null) {
                        completionListener.onCompletion(IjkSurfacePlayer.this);
                    }
                }
            }
        });

        //设置拖动视频监听器
        mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer player) {
                Logger.info("InstaIJKPlayer", "onSeekComplete:" + isPlaying());
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(IjkSurfacePlayer.this);
                }
            }
        });

        //设置播放准备监听器
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer player) {
                Logger.info("InstaIJKPlayer", "setOnPreparedListener:" + isPlaying());
                // Must come before the listeners run, so that a listener calling start() from here
                // passes start()'s PREPARED check.
                state = PlayerState.PREPARED;
                if (null != callback) {
                    callback.onPlayerPrepareOK();
                }

                if (preparedListener != null) {
                    preparedListener.onPrepared(IjkSurfacePlayer.this);
                }
                // Applies the volume stored by setVolume, which may have been set before the
                // player was prepared.
                mediaPlayer.setVolume(volume, volume);
            }
        });

        //设置播放信息监听器
        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(IjkSurfacePlayer.this, what, extra);
                }
                // Returning false marks the info event as not consumed by this wrapper.
                return false;
            }
        });

        //网络流媒体缓冲监听器
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(IjkSurfacePlayer.this, percent);
                }
            }
        });
    }

    @Override
    public void run() {
        // Position is reported only while playing, so a paused player sends no updates. At 50 ms
        // per run, that comes to about 20 updates a second.
        if (stateChangedListener != null) {
            if (isPlaying()) {
                //发送播放进度改变信息
                stateChangedListener.onPositionChanged(getCurrentPosition(), getDuration());
            }
        }
        handler.postDelayed(this, 50);
    }

    @Override
    public String getGyro() {
        return null;
    }

    @Override
    public void setSurface(Surface surface) {
        // Without a player the surface is neither stored nor passed on. The old surface is
        // released only when it is replaced by a different one or by null, so setting the same
        // surface twice does not release the one in use.
        if (mediaPlayer != null) {
            if (this.surface != null) {
                if (surface == null || !this.surface.equals(surface)) {
                    this.surface.release();
                    Logger.debug("InstaIJKPlayer", "Surface release");
                }
            }
            this.surface = surface;
            Logger.debug("InstaIJKPlayer","=========================");
            Logger.debug("InstaIJKPlayer","setSurface:" + this.surface);
            Logger.debug("InstaIJKPlayer","=========================");
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public Surface getSurface() {
        return this.surface;
    }

    @Override
    public boolean isPlaying() {
        // Returns false when there is no player.
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public void destroy() {
        Logger.info("InstaIJKPlayer", "destroy");
        if (mediaPlayer != null) {//play destroy
            if (handler != null) {
                // Removing the poller here ends the repost chain started in initPlayer. Otherwise
                // run() would keep polling a player that no longer exists.
                handler.removeCallbacks(this);
            }
            try {
                mediaPlayer.stop();
                state = PlayerState.STOPPED;
                // Listeners are cleared before release so that no late native callback reaches
                // this wrapper or changes its state.
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnSeekCompleteListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
                mediaPlayer.release();

                // Ends in IDLE with a null player. If release throws, the catch only logs, and
                // mediaPlayer stays set.
                state = PlayerState.IDLE;
                mediaPlayer = null;
            } catch (Exception e) {
                Log.e("error", "IJKPlayer release has error !!!");
            }
            //初始化播放进度所有信息播放进度为原始状态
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
    public void setDataSource(String filePath) {
        Logger.info("InstaIJKPlayer", "setDataSource :" + filePath);
        if (mediaPlayer != null) {//play setDataSource
            try {
                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Needs a non-null callback with a Context. The stream volumes are read only for
                // logging.
                AudioManager mAudioManager = (AudioManager) callback.getContext().getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Logger.info("AudioManager", "current:" + currentVolume + " max:" + maxVolume);
                mediaPlayer.setDataSource(filePath);
                // Prepare runs only from INITIALIZED (new player) or ERROR. For example, calling
                // setDataSource again after PREPARED sets the source on the native player but does
                // not prepare it, and the state stays PREPARED. An IOException is printed, and the
                // state is left unchanged.
                if (state !=PlayerState.INITIALIZED && state != PlayerState.ERROR) {
                    logState(" can't to prepareAsync!!");
                }else{
                    mediaPlayer.prepareAsync();
                    state = PlayerState.PREPARING;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void logState(String msg) {
        Logger.error("error", "========================================");
        Logger.error("error", "====mState:" + state + msg);
        Logger.error("error", "========================================");
    }
    @Override
    public void start() {
        Logger.info("InstaIJKPlayer", "start");
        if (mediaPlayer != null) {//play start
            // These are the states from which playback may begin. From any other state, such as
            // PREPARING, the call is logged and ignored.
            if (state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                mediaPlayer.start();
                state = PlayerState.STARTED;
                // Listeners hear onPlaying on the main thread after this method has returned, not
                // during the call.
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
        Logger.info("InstaIJKPlayer", "stop");
        if (mediaPlayer != null) {//player stop
            // The player is not actually stopped, so it can start again without a new prepare. It
            // seeks to 0 while the state still allows seeking, then forces STARTED so that pause()
            // passes its state check, and ends in PAUSED. Listeners get onPaused from pause() and
            // then onStopped; from any other state only onStopped is sent.
            if (state == PlayerState.PREPARED || state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                seekTo(0);
                state = PlayerState.STARTED;
                pause();
                state = PlayerState.PAUSED;
            }
            //初始化播放进度所有信息播放进度为原始状态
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
        Logger.info("InstaIJKPlayer", "setLooping:" + looping);
        this.looping = looping;
    }

    @Override
    public void seekTo(int timeMillis) {
        Logger.info("InstaIJKPlayer", "seekTo :" + timeMillis);
        if (mediaPlayer != null) {
            // Seeking is allowed only once prepared. Completion is reported later through the ijk
            // seek-complete callback, which forwards it to seekCompleteListener.
            if (state == PlayerState.PREPARED || state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) {
                Logger.info("InstaIJKPlayer", "onPositionChanged seekTo" + timeMillis);
                mediaPlayer.seekTo(timeMillis);
                Logger.info("InstaIJKPlayer", "onPositionChanged getCurrentPosition" + mediaPlayer.getCurrentPosition());
            } else {
                logState(" can't seekto position!!");
            }
        }
    }

    @Override
    public long getDuration() {
        // Returns 0 without a player and also in PREPARED, although the media is known by then.
        // Only STARTED, PAUSED and PLAYBACKCOMPLETED read the native duration, which is cast to
        // int.
        return mediaPlayer != null ?
                (int) ((state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) ? (int) mediaPlayer.getDuration() : 0) : 0;
    }

    @Override
    public int getCurrentPosition() {
        // Same gate as getDuration, so before the first start the poller and callers both see
        // position 0.
        return mediaPlayer != null ?
                (int) ((state == PlayerState.STARTED || state == PlayerState.PAUSED || state == PlayerState.PLAYBACKCOMPLETED) ? (int) mediaPlayer.getCurrentPosition() : 0) : 0;
    }

    @Override
    public void pause() {
        Logger.info("InstaIJKPlayer", "pause");
        if (mediaPlayer != null) {//player pause
            // Pause applies only from STARTED. This is why stop() forces STARTED before calling
            // it.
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
        Logger.info("InstaIJKPlayer", "resume");
        if (mediaPlayer != null) {//player resume
            // As in start(), onPlaying is posted only when the state allowed starting.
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
            }

        }
    }

    @Override
    public void setVolume(float degree) {
        Logger.info("InstaIJKPlayer", "setVolume");
        Logger.info("AudioManager", "setVolume:" + degree);
        // The value is kept even without a player, and the same value goes to both channels. For
        // example, 0.5f sets the left and right channels to 0.5 each.
        this.volume = degree;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(degree, degree);
        }
    }

    @Override
    public float getVolume() {
        // Returns the stored value, not a value read back from the native player.
        Logger.info("InstaIJKPlayer", "getVolume");
        Logger.info("AudioManager", "getVolume:" + volume);
        return this.volume;
    }

    /**
     * Every listener notification uses this method, so notifications run in the order they were
     * posted, on the main looper.
     */
    private void postToHandler(Runnable task) {
        handler.post(task);
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        // Each setter keeps a single listener and replaces any earlier one. Passing null stops
        // that kind of notification.
        this.stateChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnRenderingFpsUpdateListener(OnRenderingFpsUpdateListener listener) {
        // The listener is discarded, and only an error is logged, so FPS updates never arrive from
        // this player.
        Logger.error("InstaIJKPlayer", "this player does not implement this interface!!");
    }
}

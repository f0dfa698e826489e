package org.rajawali3d.materials.textures;

import android.view.Surface;

/**
 * 视频播放器基础接口类。定义了视频播放器应该有的方法。
 */
public interface ISurfacePlayer {

    /**
     * 设置Surface
     */
    void setSurface(Surface surface);
    Surface getSurface();

    /**
     * 设置视频文件的数据，url等
     */
    void setDataSource(String path);

    /**
     * 开始播放
     */
    void start();

    /**
     * 停止
     */
    void stop();

    /**
     * 初始化播放器
     */
    void initPlayer();

    /**
     * 暂停
     */
    void pause();

    /**
     * 暂停后恢复
     */
    void resume();

    /**
     * 查询是否正在播放
     */
    boolean isPlaying();

    /**
     * 设置音量
     */
    void setVolume(float volume);

    /**
     * 得到音量
     */
    float getVolume();

    /**
     * 是否一直循环播放
     */
    void setLooping(boolean looping);

    /**
     * 获取播放的位置——在时间线上
     */
    int getCurrentPosition();

    /**
     * 获取总时长
     */
    long getDuration();

    /**
     * 销毁播放器
     */
    void destroy();

    /**
     * 让播放器播放某个position，即时间线上某一点
     */
    void seekTo(int timeInMilliseconds);

    /**
     * 得到陀螺仪数据
     */
    String getGyro();

    /**
     * Each setter takes one of the nested listener interfaces declared below.
     */
    void setOnStateChangedListener(OnStateChangedListener onStateChangedListener);
    void setOnPreparedListener(OnPreparedListener onPreparedListener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener);
    void setOnCompletionListener(OnCompletionListener onCompletionListener);
    void setOnErrorListener(OnErrorListener onErrorListener);
    void setOnInfoListener(OnInfoListener onInfoListener);
    void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);
    void setOnRenderingFpsUpdateListener(OnRenderingFpsUpdateListener onRenderingFpsUpdateListener);

    //接口定义
    public interface OnStateChangedListener {
        void onPlaying();
        void onPaused();
        /**
         * Position and duration are long here, while getCurrentPosition returns int and seekTo
         * takes int, so convert with care.
         */
        void onPositionChanged(long position, long duration);
        void onStopped();

    }
    /**
     * Each callback below receives the player that raised it, so one listener object can serve
     * several players.
     */
    public interface OnPreparedListener {
        /**
         * Called when the surface player is ready to start playing.
         */
        void onPrepared(ISurfacePlayer surfacePlayer);
    }

    public interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a surfacePlayer stream.
         */
        void onBufferingUpdate(ISurfacePlayer surfacePlayer, int percent);
    }

    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         */
        void onSeekComplete(ISurfacePlayer surfacePlayer);
    }

    public interface OnCompletionListener {
        /**
         * Called when the end of a surfacePlayer stream has been reached.
         */
        void onCompletion(ISurfacePlayer surfacePlayer);
    }

    /**
     * The interface fixes no meaning for what and extra, or for the returned boolean; both are
     * left to the implementing player.
     */
    public interface OnInfoListener {
        public boolean onInfo(ISurfacePlayer surfacePlayer, int what, int extra);
    }

    /**
     * As with onInfo, the meaning of what, extra and the result is left to the implementation.
     */
    public interface OnErrorListener {
        /**
         * Called when an error occurs in the SurfacePlayer.
         */
        boolean onError(ISurfacePlayer surfacePlayer, int what, int extra);
    }

    public interface OnRenderingFpsUpdateListener {
        void onRenderingFpsUpdate(ISurfacePlayer surfacePlayer, int fps);
    }
}

/*
 * Wraps a native media player behind MediaController.MediaPlayerControl. Public calls log, update
 * the Java-side State and then forward to native methods. Options gathered by setOption sit in one
 * Bundle that only reaches native code when prepareAsync runs, so they must be set before that
 * call. Native code reports events through notifyEvent, which posts them to a Handler on the
 * chosen Looper; the handler records the prepared flag, seek and pause capability and buffer
 * percentage, then calls whichever listener is registered. A static block loads the shared
 * libraries when the class is initialised.
 */
package com.melsatra.arplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.widget.MediaController;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class ARPlayer implements MediaController.MediaPlayerControl {
    private static final String TAG = "ARPlayer_java";
    // invoke playerXXX()系列方法后的期望状态
    enum State {
        Idle,
        Prepare,
        Start,
        Pause,
        Stop,
        Release,
    }

    /**
     * Public info codes that callers can compare with the what value passed to onInfo.
     */
    public static final int AR_PLAYER_MEDIA_INFO_BUFFERING_START = 1;
    public static final int AR_PLAYER_MEDIA_INFO_BUFFERING_END = 2;
    public static final int AR_PLAYER_MEDIA_INFO_BUFFERING_PROGRESS = 3;
    public static final int AR_PLAYER_MEDIA_INFO_DECODING_SLOW = 4;

    /**
     * Message what values posted by notifyEvent. NotificationHandler.handleMessage switches on
     * them, and any other value is only logged as unknown.
     */
    private static final int AR_PLAYER_NOTIFICATION_PREPARED = 1;
    private static final int AR_PLAYER_NOTIFICATION_COMPLETION = 2;
    private static final int AR_PLAYER_NOTIFICATION_ERROR = 3;
    private static final int AR_PLAYER_NOTIFICATION_INFO = 4;
    private static final int AR_PLAYER_NOTIFICATION_SEEK_COMPLETE = 5;
    private static final int AR_PLAYER_NOTIFICATION_VIDEO_SIZE = 6;
    private static final int AR_PLAYER_NOTIFICATION_BUFFERING_UPDATE = 7;
    private static final int AR_PLAYER_NOTIFICATION_RENDERING_FPS_UPDATE = 8;

    /**
     * Option keys for setOption. Their values collect in mOptions and are passed to native code as
     * one Bundle at prepareAsync.
     */
    public static final String MIN_BUFFERING_DURATION_MS = "min_buffering_duration_ms";
    public static final String MAX_BUFFERING_DURATION_MS = "max_buffering_duration_ms";
    public static final String VIDEO_BUFFERING_HARD_LIMIT_BYTES = "video_buffering_hard_limit_bytes";
    public static final String AUDIO_BUFFERING_HARD_LIMIT_BYTES = "audio_buffering_hard_limit_bytes";
    public static final String DISABLE_SOFTWARE_CODEC = "disable_software_codec";
    public static final String DISABLE_HARDWARE_CODEC = "disable_hardware_codec";
    public static final String SOFTWARE_VIDEO_DECODING_THREAD_COUNT = "software_video_decoding_thread_count";
    public static final String OUTPUT_DECODING_FPS_INTERVAL = "output_decoding_fps_interval";
    public static final String OUTPUT_RENDERER_FPS_INTERVAL = "output_renderer_fps_interval";
    public static final String OUTPUT_DECODING_FPS = "output_decoding_fps";
    public static final String OUTPUT_RENDERER_FPS = "output_renderer_fps";
    /**
     * prepareAsync overwrites this key with COLOR_RGBA on some devices, replacing whatever the
     * caller set before.
     */
    public static final String SOFTWARE_RENDER_TARGET_COlOR = "software_render_target_color";
    public static final int COLOR_RGBA = 1; // color: R G B A
    public static final int COLOR_YV12 = 0x32315659; // color: Y V12
    public static final int COLOR_RGB565 = 4; // RGB565
    public static final String RTSP_OVER_TCP = "rtsp_over_tcp";
    public static final String TRACE_RENDER_INTERVAL = "trace_render_interval";
    public static final String SUGGEST_NO_DELAY = "suggest_no_delay";
    /**
     * Bound to the Looper picked in the constructor, so every listener callback runs on that
     * Looper's thread.
     */
    private Handler mNotificationHandler;
    State mState = State.Idle;

    // resource
    // ----------------------------------------------------
    private long mNativeInstance;//native层实例
    private Context mContext;
    /**
     * An explicit looper wins. Otherwise the calling thread's looper is used, and if that thread
     * has none the main looper is used, so callbacks always have a thread to run on.
     */
    public  ARPlayer(Context context, Looper looper) {
        mContext = context;
        if (looper == null) {
            if (Looper.myLooper() != null) { // current thread has a looper
                looper = Looper.myLooper();
            } else {
                looper = Looper.getMainLooper();
            }
        }
        // The handler is created before nativeCreate, so notifyEvent never finds it unset once a
        // native instance exists.
        mNotificationHandler = new NotificationHandler(this, looper);
        nativeCreate();
        // getCpuName reads /proc/cpuinfo on the constructing thread just to fill in this log line.
        Log.i(TAG, String.format("model:%s, product:%s, device:%s, manufacturer:%s, android version:%d, soc model:%s",
                android.os.Build.MODEL,
                android.os.Build.PRODUCT,
                android.os.Build.DEVICE,
                android.os.Build.MANUFACTURER,
                android.os.Build.VERSION.SDK_INT,
                getCpuName()));
    }
    /**
     * Fallback for owners that never call release: the native player is released when the object
     * is collected. release sets Release, so an explicit release is not repeated here.
     */
    @Override protected void finalize() throws Throwable {
        if (mState != State.Release) {
            Log.e(TAG, "finalize(): player not released, force clean");
            release();
        }
        super.finalize();
    }
    /**
     * mState becomes Release only after nativeRelease returns. After that, start and pause fall
     * through their state checks and the position getters return 0. The setters, prepareAsync and
     * seekTo have no state check.
     */
    public void release() {
        Log.i(TAG, "release");
        nativeRelease();
        mState = State.Release;
    }
    public void setDataSource(String path) {
        Log.i(TAG, "setDataSource: " + path);
        nativeSetDataSource(path);
    }
    public void setCustomSource(CustomSource src) {
            Log.i(TAG, "setCustomSource: " + src);
        nativeSetCustomSource(src);
    }
    public void setSurface(Surface surface) {
            Log.i(TAG, "setSurface: " + surface);
        nativeSetSurface(surface);
    }
    /**
     * The state becomes Prepare before the native call, so a prepared notification posted back is
     * accepted by the handler. Per-device overrides are written into mOptions just before the
     * Bundle is handed over, so they beat the caller's value for that key. Completion is reported
     * later, on the handler thread, through OnPreparedListener.
     */
    public void prepareAsync() {
        Log.i(TAG, "prepareAsync()");
        mState = State.Prepare;
        // Manufacturer match is case-insensitive. Emulator builds, recognised by the model string,
        // get the same RGBA software-render override.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            Log.i(TAG, "<HUAWEI> force setting software render target color format to rgba");
            this.setOption(SOFTWARE_RENDER_TARGET_COlOR, ARPlayer.COLOR_RGBA);
        } else if(Build.MODEL.contains("Android SDK")){
            Log.i(TAG, "<Android Emulator> force setting software render target color format to rgba");
            this.setOption(SOFTWARE_RENDER_TARGET_COlOR, ARPlayer.COLOR_RGBA);
        }
        nativePrepareAsync(mOptions);
    }
    /**
     * After Stop, start is rejected because only Prepare and Pause may start. A pending prepared
     * notification is also ignored, so playing again takes prepareAsync.
     */
    public void stop() {
        Log.i(TAG, "stop");
        mState = State.Stop;
        nativeStop();
    }
    /**
     * Back to Idle, so a queued prepared notification is dropped. mPrepared, mCanSeek, mCanPause
     * and mOptions are not cleared here and keep their last values until the next prepare.
     */
    public void reset() {
        Log.i(TAG, "reset");
        mState = State.Idle;
        nativeReset();
    }
    /**
     * Width and height come straight from native code with no state check, so their value before
     * preparation depends on the native side.
     */
    public int getVideoWidth() {
        Log.i(TAG, "getVideoWidth");
        return nativeGetVideoWidth();
    }
    public int getVideoHeight() {
        Log.i(TAG, "getVideoHeight");
        return nativeGetVideoHeight();
    }
    public ByteBuffer getGyro() {
        return nativeGetGyro();
    }
    public Bundle getMetadata() {
        return nativeGetMetadata();
    }
    // called from native code
    private void notifyEvent(int msg, int arg1, int arg2) {
        Message m = mNotificationHandler.obtainMessage(msg, arg1, arg2);
        mNotificationHandler.sendMessage(m);
    }
    // listeners
    // ----------------------------------------------------
    public interface OnPreparedListener {
        void onPrepared(ARPlayer mp);
    }
    public interface OnCompletionListener {
        void onCompletion(ARPlayer mp);
    }
    public interface OnSeekCompleteListener {
        void onSeekComplete(ARPlayer mp);
    }
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ARPlayer mp, int width, int height);
    }
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(ARPlayer mp, int percent);
    }
    public interface OnRenderingFpsUpdateListener {
        void onRenderingFpsUpdate(ARPlayer mp, int fps);
    }
    public interface OnErrorListener {
        void onError(ARPlayer mp, int what, int extra);
    }
    public interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp the ARPlayer the info pertains to.
         * @param what the type of info or warning.
         * @param extra an extra code, specific to the info.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(ARPlayer mp, int what, int extra);
    }
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }
    OnPreparedListener mPreparedListener;
    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }
    OnCompletionListener mCompletionListener;
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }
    OnSeekCompleteListener mSeekCompleteListener;
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }
    OnVideoSizeChangedListener mVideoSizeChangedListener;
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }
    OnBufferingUpdateListener mBufferingUpdateListener;
    public void setOnRenderingFpsUpdateListener(OnRenderingFpsUpdateListener listener) {
        mRenderingFpsUpdateListener = listener;
    }
    OnRenderingFpsUpdateListener mRenderingFpsUpdateListener;
    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }
    OnErrorListener mErrorListener;
    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }
    OnInfoListener mInfoListener;
    /**
     * Static and holding only a WeakReference, so queued messages do not keep the player
     * reachable. If the player has been collected, the message is logged and dropped.
     */
    private static class NotificationHandler extends Handler {
        private WeakReference<ARPlayer> mARPlayerWeakRef;
        public NotificationHandler(ARPlayer aMpp, Looper looper) {
            super(looper);
            mARPlayerWeakRef = new WeakReference<>(aMpp);
        }
        @Override
        public void handleMessage(Message msg) {
            ARPlayer player = mARPlayerWeakRef.get();
            if (player == null) {
                Log.w(TAG, "ARPlayer.NotificationHandler handleMessage: " + msg.what + ", but player not exists now");
                return;
            }
            switch (msg.what) {
                case AR_PLAYER_NOTIFICATION_PREPARED:
                    // Prepared is honoured only while the state is Prepare. Once start, stop or
                    // reset has changed the state, it is ignored and no capabilities are read.
                    if (player.mState != State.Prepare) {
                        Log.i(TAG, "player in state: " + player.mState + ", ignore prepared notification");
                        break;
                    }
                    // mPrepared gates getDuration and getCurrentPosition, which return 0 until it
                    // is set.
                    player.mPrepared = true;
                    Bundle metadata = player.getMetadata();
                    // Capabilities come from the native metadata Bundle and are true only when the
                    // string is exactly "true". "TRUE" or "yes" gives false, which then flows into
                    // canPause, canSeekBackward and canSeekForward.
                    player.mCanSeek = metadata.getString("canSeek").equals("true");
                    player.mCanPause = metadata.getString("canPause").equals("true");
                    if (player.mPreparedListener != null)
                        player.mPreparedListener.onPrepared(player);
                    return;
                case AR_PLAYER_NOTIFICATION_COMPLETION:
                    if (player.mCompletionListener != null)
                        player.mCompletionListener.onCompletion(player);
                    return;
                case AR_PLAYER_NOTIFICATION_ERROR:
                    if (player.mErrorListener != null)
                        player.mErrorListener.onError(player, msg.arg1, msg.arg2);
                    return;
                // handleMessage discards the boolean returned by onInfo, so returning true or
                // false changes nothing here.
                case AR_PLAYER_NOTIFICATION_INFO:
                    if (player.mInfoListener != null)
                        player.mInfoListener.onInfo(player, msg.arg1, msg.arg2);
                    return;
                case AR_PLAYER_NOTIFICATION_SEEK_COMPLETE:
                    if (player.mSeekCompleteListener != null)
                        player.mSeekCompleteListener.onSeekComplete(player);
                    return;
                case AR_PLAYER_NOTIFICATION_VIDEO_SIZE:
                    if (player.mVideoSizeChangedListener == null)
                        return;
                    // arg1 carries the width and arg2 the height.
                    player.mVideoSizeChangedListener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
                    return;
                case AR_PLAYER_NOTIFICATION_BUFFERING_UPDATE:
                    // Stored before the listener check, so getBufferPercentage reflects the latest
                    // value even when no buffering listener is set.
                    player.mCurrentBufferPercentage = msg.arg1;
                    if (player.mBufferingUpdateListener != null)
                        player.mBufferingUpdateListener.onBufferingUpdate(player, msg.arg1);
                    return;
                case AR_PLAYER_NOTIFICATION_RENDERING_FPS_UPDATE:
                    if (player.mRenderingFpsUpdateListener != null)
                        player.mRenderingFpsUpdateListener.onRenderingFpsUpdate(player, msg.arg1);
                    return;
                default:
                    Log.e(TAG, "unknown notification from native player instance: " + msg.what);
                    return;
            }
        }
    }
    /// native accessor method.
    /// ----------------------------------------------------
    private native void nativeCreate();           ///< __init__
    private native void nativeRelease();          ///< __uninit__
    private native void nativeSetDataSource(String path);
    private native void nativeSetCustomSource(CustomSource source);
    private native void nativeSetSurface(Surface surface);
    private native void nativePrepareAsync(Bundle options);
    private native void nativeStop();
    private native void nativeReset();
    private native void nativePause();
    private native void nativeStart();
    private native void nativeSeekTo(int msec);
    private native int nativeGetDuration();
    private native int nativeGetVideoWidth();
    private native int nativeGetVideoHeight();
    private native int nativeGetCurrentPosition();
    private native ByteBuffer nativeGetGyro();
    private native Bundle nativeGetMetadata();

    /**
     * Static, so the codec list is logged once per process, on the first selectCodec call.
     */
    private static boolean mCodecsDumpped = false;
    private static void dumpCodecInfos(MediaCodecInfo[] mediaCodecInfos) {
        Log.i(TAG, "============= MediaCodec ========================================");
        for (MediaCodecInfo info : mediaCodecInfos) {
            Log.i(TAG, info.getName());
        }
        Log.i(TAG, "============= MediaCodec ========================================");
    }
    /**
     * On API 21 and newer, codecs come from a MediaCodecList instance built with ALL_CODECS. Older
     * versions use the deprecated index-based static calls, which the SuppressWarnings covers.
     * TargetApi lets the newer branch compile while the runtime SDK check keeps it off older
     * devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    private static MediaCodecInfo[] getCodecInfos() {
        int numCodecs;
        MediaCodecInfo[] mediaCodecInfos;
        if (Build.VERSION.SDK_INT >= 21) {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            mediaCodecInfos = mediaCodecList.getCodecInfos();
        } else {
            numCodecs = MediaCodecList.getCodecCount();
            mediaCodecInfos = new MediaCodecInfo[numCodecs];
            for (int i = 0; i < numCodecs; i++) {
                mediaCodecInfos[i] = MediaCodecList.getCodecInfoAt(i);
            }
        }
        return mediaCodecInfos;
    }
    /**
     * Returns the name of the first decoder, in list order, that declares mimeType
     * (case-insensitively), whose lowercased name starts with "omx.", which does not start with
     * "OMX.google." and contains no "ffmpeg". It returns null when none qualifies. Example: for
     * "video/avc", a list holding OMX.google.h264.decoder and then OMX.vendor.avc.decoder returns
     * OMX.vendor.avc.decoder.
     */
    private static String selectCodec(String mimeType) {
        MediaCodecInfo[] mediaCodecInfos = getCodecInfos();
        if (!mCodecsDumpped) {
            dumpCodecInfos(mediaCodecInfos);
            mCodecsDumpped = true;
        }
        for (MediaCodecInfo info : mediaCodecInfos) {
            // Encoders are skipped even if they list the same MIME type.
            if (info.isEncoder())
                continue;
            String[] types = info.getSupportedTypes();
            for (int i = 0; i < types.length; i++) {
                if (types[i].equalsIgnoreCase(mimeType)) {
                    // skip google software and ffmpeg codecs, only accept OMX ones
                    if (!info.getName().startsWith("OMX.google.") &&
                            !info.getName().toLowerCase().contains("ffmpeg") &&
                            info.getName().toLowerCase().startsWith("omx.")) {
                        return info.getName();
                    }
                }
            }
        }
        return null;
    }
    /**
     * Scans /proc/cpuinfo line by line and returns the trimmed text after the first colon of the
     * first line that starts with "Hardware" or "model name" and has a non-empty value. For
     * example, "model name\t: ARMv7 Processor" gives "ARMv7 Processor". If nothing matches or the
     * file cannot be read, it returns an empty string.
     */
    private static String getCpuName() {
        String[] cpuInfoPattern = new String[] { "Hardware", "model name"};
        FileInputStream stream = null;
        BufferedReader reader = null;
        String cpuInfoFile = "/proc/cpuinfo";
        try {
            stream = new FileInputStream(cpuInfoFile);
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while((line = reader.readLine()) != null) {
                for (String aCpuInfoPattern : cpuInfoPattern) {
                    if (line.startsWith(aCpuInfoPattern)) {
                        int index = line.indexOf(":");
                        // Lines without a colon, or with nothing after it, are skipped, and the
                        // scan moves on to later lines.
                        if(index != -1) {
                            String name = line.substring(index+1).trim();
                            if (!name.isEmpty()) {
                                return name;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "failed open " + cpuInfoFile + ": " + e);
        } finally {
            // Reader and stream are closed separately, each in its own try. A failure closing one
            // still lets the other close, and closing the stream again after the reader has closed
            // it is harmless.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
    /**
     * load() exists to trigger class initialisation. The static block then loads the three
     * libraries once, in the listed order. If a load fails, UnsatisfiedLinkError is thrown during
     * that initialisation.
     */
    public static class NativeLibsLoader {
        static private NativeLibsLoader smLoader;
        public static void load() {
            // The JVM runs the static block at most once whatever this check does. Creating the
            // instance just forces initialisation on the first call.
            if (smLoader == null)
                smLoader = new NativeLibsLoader();
        }
        static {
            System.loadLibrary("c++_shared");
            System.loadLibrary("arffmpeg");
            System.loadLibrary("arplayer");
            Log.i(TAG, "arplayer native libraries loaded");
        }
    }
    /**
     * Feeds caller-supplied bytes to a native source object, which is handed to a player through
     * setCustomSource. There is no public release: the native side is freed only in finalize, when
     * the object is collected.
     */
    public static class CustomSource {
        private static final String TAG = "CustomSource";
        private long mNativeInstance;//native层实例
        public CustomSource() {
            nativeInit();
            Log.d(TAG, "CustomSource constructed");
        }
        @Override protected void finalize() throws Throwable {
            nativeRelease();
            super.finalize();
        }
        /**
         * Forwards size bytes of buf starting at offset. The range is not checked on the Java
         * side.
         */
        public void put(byte[] buf, int offset, int size) {
            nativePut(buf, offset, size);
        }
        private native void nativeInit();
        private native void nativeRelease();
        private native void nativePut(byte[] buf, int offset, int size);
        static {
            NativeLibsLoader.load();
        }
    }
    /**
     * Accumulates across calls and is never cleared, so options survive reset and apply again at
     * the next prepareAsync.
     */
    private Bundle mOptions = new Bundle();
    boolean mPrepared;
    /**
     * Both start as true and stay true until a prepared notification reads the native metadata.
     */
    boolean mCanSeek = true, mCanPause = true;
    int mCurrentBufferPercentage;
    /**
     * Returns this for chaining. Setting the same name again replaces the earlier value, even when
     * the type differs, because each value is stored in the Bundle under its name.
     */
    public ARPlayer setOption(String name, boolean val) {
        mOptions.putBoolean(name, val);
        return this;
    }
    public ARPlayer setOption(String name, int val) {
        mOptions.putInt(name, val);
        return this;
    }
    public ARPlayer setOption(String name, long val) {
        mOptions.putLong(name, val);
        return this;
    }
    public ARPlayer setOption(String name, double val) {
        mOptions.putDouble(name, val);
        return this;
    }
    public ARPlayer setOption(String name, String val) {
        mOptions.putString(name, val);
        return this;
    }
    // implements MediaPlayerControl
    @Override
    public void start() {
        if (mState == State.Prepare) {
            Log.i(TAG, "start playing");
            mState = State.Start;
            nativeStart();
        } else if (mState == State.Pause) {
            Log.i(TAG, "resume playing");
            mState = State.Start;
            nativeStart();
        } else {
            Log.i(TAG, "invalid operation.(start in state: " + mState + ")");
        }
    }
    @Override
    public void pause() {
        // Pausing twice is a no-op that only logs. Pausing from any state other than Start or
        // Pause is logged as an error and not forwarded.
        if (mState == State.Start || mState == State.Pause) {
            if (mState == State.Start) {
                Log.i(TAG, "pause playing");
                mState = State.Pause;
                nativePause();
            } else {
                Log.i(TAG, "player already paused");
            }
        } else {
            Log.e(TAG, "pause: player not start");
        }
    }
    @Override
    public int getDuration() {
        // Asks native code only in Start or Pause and after a prepared notification. During
        // Prepare, Stop, Idle or Release it returns 0.
        return (mState == State.Start || mState == State.Pause) && mPrepared ?
                nativeGetDuration() : 0;
    }
    @Override
    public int getCurrentPosition() {
        return (mState == State.Start || mState == State.Pause ) && mPrepared ?
                nativeGetCurrentPosition() : 0;
    }
    @Override
    public void seekTo(int i) {
        // No state check. Completion is reported asynchronously through OnSeekCompleteListener.
        nativeSeekTo(i);
    }
    @Override
    public boolean isPlaying() {
        // Reflects only the Java state. The completion notification does not change mState, so
        // this stays true after playback ends until pause, stop or reset.
        return mState == State.Start;
    }
    @Override
    public int getBufferPercentage() {
        return mCurrentBufferPercentage;
    }
    @Override
    public boolean canPause() {
        return mCanPause;
    }
    @Override
    public boolean canSeekBackward() {
        return mCanSeek;
    }
    @Override
    public boolean canSeekForward() {
        return mCanSeek;
    }
    @Override
    public int getAudioSessionId() {
        // Always 0; no audio session is exposed.
        return 0;
    }
    static {
        NativeLibsLoader.load();
    }
}

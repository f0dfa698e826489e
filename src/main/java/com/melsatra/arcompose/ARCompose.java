/*
 * Wraps a native media composer: the static block loads the shared C++ runtime and two native
 * libraries, and each public call forwards to a matching native method. A caller constructs it,
 * sets sources, output and options, calls open and may block in waitEnd for the native result
 * code, then reset or release. Native code reports error, completion and progress through
 * notifyEvent, which queues a Message on a Handler bound to a chosen Looper, so listeners run on
 * that Looper's thread rather than the caller's.
 */
package com.melsatra.arcompose;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ARCompose {
    final private static String TAG = "ARCompose_java";

    static {
        /** load arcompose native library */
        // load libc++_shared first
        System.loadLibrary("c++_shared");
        // If any load fails, class initialization aborts and every later use of the class fails as
        // well.
        System.loadLibrary("arffmpeg");
        System.loadLibrary("arcompose");
        Log.i(TAG, "arffmpeg and arcompose native libs loaded");
    }

    public ARCompose(Looper looper) {
        nativeCreate();

        // Looper choice: the given one, else the constructing thread's, else the main Looper; e.g.
        // a plain worker thread without Looper.prepare gets its callbacks on the main thread.
        Looper resultLooper;
        if (looper != null) {
            resultLooper = looper;

        } else {
            resultLooper = (Looper.myLooper() != null) ? Looper.myLooper() : Looper.getMainLooper();
        }
        mNotificationHandler = new NotificationHandler(this, resultLooper);
    }

    public void setDataSource(String srcPath, String dstPath) {
        // The two-path form passes null as the audio source.
        nativeSetDataSource(srcPath, null, dstPath);
    }

    public void setDataSource(String videoSrcPath, String audioSrcPath, String dstPath) {
        nativeSetDataSource(videoSrcPath, audioSrcPath, dstPath);
    }

    public void setOutput(String fmt) {
        nativeSetOutput(fmt);
    }

    public void setOption(String option) {
        nativeSetOption(option);
    }

    public void open() {
        Log.i(TAG, "open");
        nativeOpen();
    }

    public int waitEnd() {
        Log.i(TAG, "wait");
        // Blocks until the native side finishes; if called on the Handler's own Looper thread,
        // listener callbacks stay queued until this returns.
        return nativeWait();
    }

    public void reset() {
        Log.i(TAG, "reset");
        nativeReset();
    }

    public void release() {
        Log.i(TAG, "release");
        nativeRelease();
        // The flag is read only by finalize, which uses it to release an instance the caller never
        // released.
        mReleased = true;
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs on the finalizer thread at an unpredictable time, logging an error before releasing
        // native resources itself.
        if (!mReleased) {
            Log.e(TAG, "finalize: not released");
            release();
        }
        super.finalize();
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    /** ----------------------------- notification types sent by native code --------------------------------- */
    private static final int ARCOMPOSE_NOTIFICATION_ERROR = 1;
    /**
     * These values must match what native code passes as msg; an unmatched value reaches only the
     * default branch and is logged.
     */
    private static final int ARCOMPOSE_NOTIFICATION_COMPLETE = 2;
    private static final int ARCOMPOSE_NOTIFICATION_PROGRESS = 3;

    // native instance
    @SuppressWarnings("unused")
    private long mNativeInstance;

    // callbacks
    OnErrorListener mErrorListener;
    /**
     * Package-private so the nested handler can read them; setters write them with no
     * synchronization, and handleMessage reads them on the Looper thread.
     */
    OnCompleteListener mCompleteListener;
    OnProgressListener mProgressListener;

    // state
    private boolean mReleased;

    // event dispatch
    private NotificationHandler mNotificationHandler;

    /** --------------------------- native methods ---------------------------------- */
    private native void nativeCreate();

    private native void nativeSetDataSource(String videoSrcPath, String audioSrcPath, String dstPath);

    private native void nativeSetOutput(String output);

    private native void nativeOpen();

    private native int nativeWait();

    private native void nativeReset();

    private native void nativeRelease();

    private native void nativeSetOption(String option);
    /**
     * Called from native code; forwards native notifications to the java callbacks.
     * @param msg
     * @param arg1
     * @param arg2
     */
    private void notifyEvent(int msg, int arg1, int arg2) {
        Log.d(TAG, String.format("notifyEvent: what=%d, arg1=%d, arg2=%d", msg, arg1, arg2));
        // msg becomes Message.what and arg1/arg2 the two ints; arg2 is carried but no listener
        // reads it.
        Message nativeMessage = mNotificationHandler.obtainMessage(msg, arg1, arg2);
        mNotificationHandler.sendMessage(nativeMessage);
    }

    public interface OnErrorListener {
        void onError(int error);
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnProgressListener {
        void onProgress(int percent);
    }

    /**
     * Holds only a weak reference, so queued messages do not keep the composer alive; once it is
     * collected, pending notifications are logged and dropped.
     */
    private static class NotificationHandler extends Handler {
        private WeakReference<ARCompose> mARComposeWeakRef;

        public NotificationHandler(ARCompose instance, Looper looper) {
            super(looper);
            mARComposeWeakRef = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            ARCompose instance = mARComposeWeakRef.get();
            if (instance == null) {
                Log.w(TAG, "ARCompose.NotificationHandler handleMessage: " + msg.what + ", but compose not exists now");
                return;
            }

            int what = msg.what;
            Log.d(TAG, "received notification " + what);
            switch (what) {
                // arg1 carries the error code here and the percent in the progress case; a
                // listener left null means the notification is silently ignored.
                case ARCOMPOSE_NOTIFICATION_ERROR:
                    if (instance.mErrorListener != null) {
                        instance.mErrorListener.onError(msg.arg1);
                    }
                    break;
                case ARCOMPOSE_NOTIFICATION_COMPLETE:
                    if (instance.mCompleteListener != null) {
                        instance.mCompleteListener.onComplete();
                    }
                    break;
                case ARCOMPOSE_NOTIFICATION_PROGRESS:
                    if (instance.mProgressListener != null) {
                        instance.mProgressListener.onProgress(msg.arg1);
                    }
                    break;
                default:
                    Log.e(TAG, "unknown notification from native compose instance: " + what);
            }
        }
    }
}

/*
 * Drives the ARCompose engine to make either one thumbnail image or an mp4 video from a source
 * path and an offset string. Thumbnails run synchronously: startCompose opens the engine, blocks
 * on waitEnd and returns its code, and the caller's listeners are wired straight onto the engine.
 * Video runs asynchronously: this controller registers itself as the engine's listener, logs each
 * event, releases the engine on complete or error, then forwards the event to the stored
 * listeners. The listener fields are shared state, so a later set call or composeVideo call
 * replaces them for any video run that has not yet reported.
 */
package com.melsatra.insta360.arutils.d;

import android.os.Looper;

import com.melsatra.arcompose.ARCompose;
import com.melsatra.arcompose.ARCompose.OnCompleteListener;
import com.melsatra.arcompose.ARCompose.OnErrorListener;
import com.melsatra.arcompose.ARCompose.OnProgressListener;
import com.melsatra.insta360.arutils.log.Logger;

public class ComposeController implements ARCompose.OnCompleteListener, ARCompose.OnErrorListener, ARCompose.OnProgressListener {
    private ARCompose compose;

    private OnCompleteListener completeListener;
    private OnErrorListener errorListener;
    private OnProgressListener progressListener;

    public void setCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    public void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void onComplete() {
        Logger.info("ARComposer", "compose complete");
        // Only video engines report here, and are released when they end. Thumbnail engines are
        // released by startCompose after waitEnd.
        releaseCompose();
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    @Override
    public void onError(int errorCode) {
        Logger.info("ARComposer", "compose error: " + errorCode);
        releaseCompose();
        if (errorListener != null) {
            errorListener.onError(errorCode);
        }
    }

    @Override
    public void onProgress(int progress) {
        Logger.info("ARComposer", "compose progress: " + progress + "%");
        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    /**
     * Blocks until the engine finishes and returns waitEnd's code. The bitrate -1 passed here is
     * never read, because the thumbnail branch sets a fixed VideoBitrate of 5000000.
     */
    public int composeThumbnail(String source, String offset, String dest, int targetHeight) {
        return startCompose(source, offset, dest, targetHeight, -1, true);
    }

    /**
     * Listeners are stored before the engine starts so this run's callbacks, which come back
     * through this controller, find them. The method returns right after open, and the outcome
     * arrives later through onComplete or onError.
     */
    public void composeVideo(String source, String offset, String dest, int targetHeight, int bitrate, OnCompleteListener completeListener, OnErrorListener errorListener, OnProgressListener progressListener) {
        setErrorListener(errorListener);
        setProgressListener(progressListener);
        setCompleteListener(completeListener);
        startCompose(source, offset, dest, targetHeight, bitrate, false);
    }

    /**
     * Returns 0 for video, since its outcome comes through callbacks, and the engine's waitEnd
     * code for thumbnails. Options are "Section:Key=value" strings.
     */
    private int startCompose(String source, String offset, String dest, int targetHeight, int bitrate, boolean isThumbnail) {
        int errorCode = 0;
        Logger.info("ardebug", "start compose");
        // Each call creates a new engine, and the field holds only the latest video engine for
        // releaseCompose. Thumbnail engines stay local and report straight to the listeners.
        ARCompose compose = new ARCompose(Looper.myLooper());
        if (!isThumbnail) {
            this.compose = compose;
        }
        // Thumbnail engines bypass this controller's callbacks, so onComplete and onError never
        // run for them and releaseCompose never sees them.
        compose.setOnCompleteListener(isThumbnail ? completeListener : this);
        compose.setOnErrorListener(isThumbnail ? errorListener : this);
        compose.setOnProgressListener(isThumbnail ? progressListener : this);
        compose.setDataSource(source, offset);
        compose.setOutput(dest);
        if (isThumbnail) {
            compose.setOption("ARCompose:GenerateThumbnail=1");
            compose.setOption("FFMuxer:OutputFormat=image2");
            compose.setOption("FFEncoder:VideoCodec=mjpeg");
            compose.setOption("FFEncoder:VideoBitrate=5000000");
            compose.setOption(String.format("ARCompose:TargetHeight=%d", targetHeight));
        } else {
            compose.setOption("FFMuxer:OutputFormat=mp4");
            compose.setOption("FFEncoder:VideoCodec=h264");
            // For example, targetHeight 720 and bitrate 4000000 give the options
            // "ARCompose:TargetHeight=720" and "FFEncoder:VideoBitrate=4000000".
            compose.setOption(String.format("ARCompose:TargetHeight=%d", targetHeight));
            Logger.info("ardebug", "bitrate:" + bitrate);
            compose.setOption(String.format("FFEncoder:VideoBitrate=%d", bitrate));
        }
        Logger.info("ardebug", "start  open");

        // For video the method returns right after this call, leaving the engine in the field
        // until a callback releases it.
        compose.open();
        if (isThumbnail) {
            Logger.info("ardebug", "start  waitEnd");
            errorCode = compose.waitEnd();
            Logger.info("ardebug", "start  releaseCompose");
            // Released here after waitEnd, because no callback on this controller does it for a
            // thumbnail engine.
            compose.release();
        }
        return errorCode;
    }

    /**
     * The null check and clearing mean a second callback finds nothing to release. It releases
     * whichever engine the field holds, and after overlapping video runs that is the latest one.
     */
    private void releaseCompose() {
        if (compose != null) {
            Logger.info("ardebug", "release compose begin");
            compose.release();
            compose = null;
            Logger.info("ardebug", "release compose end");
        } else {
            Logger.info("ARComposer", "releaseCompose compose is null");
        }
    }
}

/*
 * Lazily created singleton that turns a local path or an http URL into an image or an exported
 * video, chosen by an integer type: 100 writes an image, 101 writes an image resized to 2:1, and
 * 102 exports video. For types 100 and 101, an http source that MediaSourceFactory classifies as
 * an image is first downloaded to a temp file, and the method then recurses on that local path.
 * Image work without an offset goes through Thumbnail.convert; with an offset it goes through the
 * shared ComposeController, which blocks. Video export returns once started and reports through
 * the listeners. Results are integer codes: 0 for success, codes from the engine, or -997, -998
 * and -999 for download, missing-offset and resize failures.
 */
package com.melsatra.insta360.arutils.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.melsatra.arcompose.ARCompose.OnCompleteListener;
import com.melsatra.arcompose.ARCompose.OnErrorListener;
import com.melsatra.arcompose.ARCompose.OnProgressListener;
import com.melsatra.arthumbnail.Thumbnail;
import com.melsatra.insta360.arutils.a.b.BitmapResizer;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.arutils.e.MediaType2;
import com.melsatra.insta360.arutils.f.Downloader;
import com.melsatra.insta360.arutils.log.Logger;

import java.io.File;

/**
 * Video thumbnail generator,it use the arcompose to generate video thumbnail.
 */
public class ThumbnailGenerator {

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile ThumbnailGenerator instance = null;

    private ComposeController composer = new ComposeController();

    private Downloader downloader;
    private Context context;


    private ThumbnailGenerator(Context context) {
        this.context = context;
        downloader = new Downloader();
    }

    /**
     * Only the first call's context is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static ThumbnailGenerator getInstance(Context context) {
        if (instance == null) {
            synchronized (ThumbnailGenerator.class) {
                if (instance == null) {
                    instance = new ThumbnailGenerator(context);
                }
            }
        }
        return instance;
    }

    /**
     * generate image or video
     */
    public int generateThumbnail(String source, String dest, String offset, int targetHeight, int bitrate, int type, OnCompleteListener completeListener, OnErrorListener errorListener, OnProgressListener progressListener) {
        // Stays 0 unless a step reports a code. Type 102 returns 0 once the export starts, and any
        // type other than 100, 101 or 102 matches no case and returns 0 without doing anything.
        int errorCode = 0;
        // Negative heights become 0, which the 2:1 branch later treats as "take the height from
        // the intermediate image".
        if (targetHeight < 0) {
            targetHeight = 0; // target height means no scale.
        }
        // if it's image and it's http resource,download first.
        if ((type == 100 || type == 101) && source.toLowerCase().trim().startsWith("http://")) {
            MediaSource mediaSource = MediaSourceFactory.create(source);
            if (mediaSource.getType() == MediaType2.IMAGE) {
                // download the image to local temp file first.
                File tmpFile = downloader.download(context, source);
                if (tmpFile != null && tmpFile.exists()) {
                    errorCode = generateThumbnail(tmpFile.getAbsolutePath(), dest, offset, targetHeight, bitrate, type, completeListener, errorListener, progressListener);
                    tmpFile.delete();
                } else {
                    Log.e("ardebug", "download temp file failed:" + source);
                    errorCode = -997;
                }
                return errorCode;
            }
        }
        switch (type) {
            case 102:
                // video export, needs an offset
                if (TextUtils.isEmpty(offset)) {
                    Logger.error("arexporter", "要导出视频，OFFSET不能为空！！！");
                    // The error listener also hears -998, so callers that rely only on callbacks
                    // learn that the export was rejected.
                    if (errorListener != null) {
                        errorListener.onError(-998);
                    }
                    return -998;
                }
                composer.composeVideo(source, offset, dest, targetHeight, bitrate, completeListener, errorListener, progressListener);
                break;
            case 100:
                Logger.info("ardebug", "start set listener");
                // Each call sets its own listeners on the shared composer, null ones included, so
                // an earlier call's listeners hear nothing of this one.
                composer.setCompleteListener(completeListener);
                composer.setErrorListener(errorListener);
                composer.setProgressListener(progressListener);
                if (TextUtils.isEmpty(offset)) {
                    // The listeners just set are not passed to this library call.
                    errorCode = Thumbnail.convert(source, dest, targetHeight);
                } else {
                    Logger.info("ardebug", "start  generateThumbnail");
                    errorCode = composer.composeThumbnail(source, offset, dest, targetHeight);
                }
                break;
            case 101:
                // thumbnail resized to a 2:1 image
                composer.setCompleteListener(completeListener);
                composer.setErrorListener(errorListener);
                composer.setProgressListener(progressListener);
                // The intermediate image is written by the thumbnail step and read back by the
                // resizer. Its fixed name means each call overwrites the previous one's file.
                String tmpThumbnail = context.getExternalCacheDir() + File.separator + "temp.jpg";

                if (TextUtils.isEmpty(offset)) {
                    errorCode = Thumbnail.convert(source, tmpThumbnail, targetHeight);
                } else {
                    errorCode = composer.composeThumbnail(source, offset, tmpThumbnail, targetHeight);
                }

                if (errorCode == 0) {
                    if (targetHeight == 0) {
                        // Reads only the image header, without decoding pixels, to get the
                        // thumbnail's actual height.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(tmpThumbnail, options);
                        targetHeight = options.outHeight;
                    }
                    // Width is twice the height: targetHeight 512 requests a 1024x512 image
                    // written to dest, and a 1440-high intermediate with height 0 gives 2880x1440.
                    // The returned bitmap serves only as a success signal and is recycled at once.
                    Bitmap bitmap = new BitmapResizer(context, tmpThumbnail, targetHeight * 2, targetHeight, dest).resize();
                    if (bitmap != null) {
                        bitmap.recycle();
                    } else {
                        // -999 marks a resize failure after a successful thumbnail step.
                        errorCode = -999;
                    }
                }

                // The intermediate file is removed on success and on failure alike.
                if (new File(tmpThumbnail).exists()) {
                    new File(tmpThumbnail).delete();
                }
                break;
        }
        return errorCode;
    }


    /**
     * Fills in a bitrate of -1, which types 100 and 101 never read.
     */
    public int generateThumbnail(String source, String dest, String offset, int targetHeight, int type, OnCompleteListener completeListener, OnErrorListener errorListener, OnProgressListener progressListener) {
        return generateThumbnail(source, dest, offset, targetHeight, -1, type, completeListener, errorListener, progressListener);
    }

    /**
     * Runs with no listeners, so a type-102 export started here reports its outcome to no one;
     * image types still return their code.
     */
    public int generateThumbnail(String source, String dest, String offset, int targetHeight, int type) {
        return generateThumbnail(source, dest, offset, targetHeight, type, null, null, null);
    }

}

package com.melsatra.insta360.sdk.render.util;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.melsatra.insta360.arutils.log.Logger;

/**
 * Checks whether images or videos are panoramic.
 */

public class MediaUtils {

    /**
     * is the image panoramic image.
     * usually panoramic image's width/height ratio is 2/1
     * @param filePath path of the image file
     * @return true if the width/height ratio is 2
     */
    public static boolean isStitchImage(String filePath){
        boolean result = false;
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Reads only the header for the size, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath,options);
        int width = options.outWidth;
        int height = options.outHeight;

        Logger.debug("TAG", "width=" + width);
        Logger.debug("TAG", "height=" + height);
        Logger.debug("", "================");
        Logger.debug("", "====width:" + width + " height:" + height);
        Logger.debug("", "================");
        // The height check avoids division by zero when decoding yields no size.
        if (height != 0) {
            // Integer division truncates, so any ratio from 2.0 up to but below 3.0 passes:
            // 5900x2000 gives 2, while 3999x2000 gives 1.
            int aspectRatio = width / height;
            Logger.debug("TAG", "ratio=" + aspectRatio);
            result = aspectRatio == 2;
        }
        return result;
    }

    /**
     * is the video panoramic video.
     * usually panoramic video's width/height ratio is 2/1
     * @param filePath path of the video file
     * @return true if the width/height ratio is 2
     */
    public static boolean isStitchVideo(String filePath){
        boolean result = false;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(filePath);
            String widthString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightString = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Logger.debug("", "================");
            Logger.debug("", "====width:" + widthString + " height:" + heightString);
            Logger.debug("", "================");
            // Missing metadata or non-numeric values throw here and are caught below, which
            // returns false.
            int width = Integer.parseInt(widthString);
            int height = Integer.parseInt(heightString);
            if (height != 0) {
                int aspectRatio = width / height;
                if (aspectRatio == 2) {
                    result = true;
                }
            }
        }catch (Exception e) {
            Logger.error("TAG", "MediaMetadataRetriever exception " + e);
        }finally {
            // Released in every case, including a failed setDataSource.
            try {
                retr.release();
            } catch (java.io.IOException e) {
                Logger.error("TAG", "MediaMetadataRetriever release exception " + e);
            }
        }
        return result;
    }
}

package com.cyvenor.explore.util;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/**
 * Whether a picked file is a standard panorama: a 2:1 frame, as the viewers lay it out.
 */
public class MediaCheckUtils {

    public static boolean isStandardImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return isPanoramaFrame(options.outWidth, options.outHeight);
    }

    /**
     * A video whose frame size cannot be read counts as not standard.
     */
    public static boolean isStandardVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return width != null && height != null && isPanoramaFrame(Integer.parseInt(width), Integer.parseInt(height));
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static boolean isPanoramaFrame(int width, int height) {
        return height > 0 && width == 2 * height;
    }
}

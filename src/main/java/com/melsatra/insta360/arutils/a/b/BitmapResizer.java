package com.melsatra.insta360.arutils.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsatra.insta360.arutils.log.Logger;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Scales an image file to exactly width x height and writes it to dest as a JPEG.
 */
public class BitmapResizer {
    private final Context context;
    private final String source;
    private final int width;
    private final int height;
    private final String dest;

    public BitmapResizer(Context context, String source, int width, int height, String dest) {
        this.context = context;
        this.source = source;
        this.width = width;
        this.height = height;
        this.dest = dest;
    }

    /**
     * Returns the scaled bitmap, or null when the source cannot be decoded or dest not written.
     */
    public Bitmap resize() {
        Bitmap decoded = BitmapFactory.decodeFile(source);
        if (decoded == null || width <= 0 || height <= 0) {
            Logger.error("BitmapResizer", "cannot resize " + source);
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return scaled;
        } catch (Exception e) {
            Logger.error("BitmapResizer", "cannot write " + dest + ": " + e);
            scaled.recycle();
            return null;
        }
    }
}

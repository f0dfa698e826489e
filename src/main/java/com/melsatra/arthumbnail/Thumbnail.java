package com.melsatra.arthumbnail;

/**
 * Native converter that writes a smaller copy of an image: dest gets source scaled to
 * targetHeight pixels high (0 keeps the size). Returns 0 on success or a negative error code.
 */
public class Thumbnail {
    static {
        System.loadLibrary("arthumbnail");
    }

    public static native int convert(String source, String dest, int targetHeight);
}

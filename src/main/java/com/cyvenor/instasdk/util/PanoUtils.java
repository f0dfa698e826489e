package com.cyvenor.instasdk.util;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.util.OffsetDecoder;
import com.melsatra.insta360.arutils.e.MediaType2;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.arutils.lens.Texture2;
import com.melsatra.insta360.arutils.metadata.ARMetadata;
import com.melsatra.insta360.arutils.metadata.ARMetadataRetriever;

/**
 * The lens offset of a panorama file, the string the renderers lay the two fisheye images out by.
 */
public class PanoUtils {

    /**
     * The offset in the file's metadata, decoded; a file that carries none (or whose metadata
     * can't be read) was shot with the camera's own lenses, so the camera's photo or video offset
     * is used. A path that is no photo or video throws NullPointerException.
     */
    public static String readOffset(String path) {
        MediaType2 type = MediaSourceFactory.create(path).getType();
        ARMetadata metadata = ARMetadataRetriever.getInstance().getARMetadata(path, type);
        String offset = metadata == null ? null : metadata.getOffset();
        if (offset == null) {
            return type == MediaType2.IMAGE ? Insta360Application.getOffsetPhoto() : Insta360Application.getOffsetRecord();
        }
        return OffsetDecoder.decodeOffset(offset);
    }

    /**
     * True when the offset describes at least one lens and the frame size.
     */
    public static boolean isValidOffset(String offset) {
        return Texture2.create(offset) != null;
    }
}

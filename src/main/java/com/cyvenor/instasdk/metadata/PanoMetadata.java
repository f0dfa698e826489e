package com.cyvenor.instasdk.metadata;

import com.melsatra.insta360.arutils.metadata.ARMetadata;

/**
 * The metadata a panorama is shown with: its lens offset, as the metadata reader gives it for a
 * file.
 */
public class PanoMetadata extends ARMetadata {

    private PanoMetadata(String offset) {
        super(null, offset);
    }

    public static PanoMetadata parse(String offset) {
        return new PanoMetadata(offset);
    }
}

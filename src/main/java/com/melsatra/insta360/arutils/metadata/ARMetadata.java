package com.melsatra.insta360.arutils.metadata;

/**
 * What the native reader finds in a photo or video: its comment and its lens offset string. Either
 * may be null. Built by the native code through this constructor.
 */
public class ARMetadata {
    private final String comment;
    private final String offset;

    public ARMetadata(String comment, String offset) {
        this.comment = comment;
        this.offset = offset;
    }

    public String getComment() {
        return comment;
    }

    public String getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "ARMetadata{comment=" + comment + ", offset=" + offset + "}";
    }
}

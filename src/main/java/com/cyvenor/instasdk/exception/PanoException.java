package com.cyvenor.instasdk.exception;

/**
 * A panorama renderer could not be made for the given file (not a photo or video it can show).
 */
public class PanoException extends Exception {
    public PanoException(String message) {
        super(message);
    }
}

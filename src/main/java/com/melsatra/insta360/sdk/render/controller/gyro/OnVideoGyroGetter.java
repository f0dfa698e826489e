package com.melsatra.insta360.sdk.render.controller.gyro;

/**
 * Supplies the current video gyro sample ("x_y_z") when the renderer passed none.
 */
public interface OnVideoGyroGetter {
    String getVideoGyro();
}

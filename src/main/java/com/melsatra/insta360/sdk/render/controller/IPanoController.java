package com.melsatra.insta360.sdk.render.controller;

import org.rajawali3d.ATransformable3D;

/**
 * A source of orientation input (touch, head tracking, video gyro) that turns its holders.
 * ControllerManager hands every message to onUpdate; a controller acts only on the message kinds
 * that share a bit with its flags (1 touch MotionEvent, 2 gyro string).
 */
public interface IPanoController {
    void destroy();

    void setHolders(ATransformable3D... holders);

    ATransformable3D[] getHolders();

    ATransformable3D getHolder(int index);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setFlags(int flags);

    int getFlags();

    void onUpdate(int flag, Object... args);
}

package com.melsatra.insta360.sdk.render.renderer.strategy;

import org.rajawali3d.math.Quaternion;

/**
 * View limits of a way of looking at a panorama. Values are per screen type (BaseScreen.TYPE_*):
 * field of view and camera distance with their ranges, and the tilt range in degrees.
 */
public interface IRenderEffectStrategy {
    double getFov(int screenType);

    double getMinFov(int screenType);

    double getMaxFov(int screenType);

    double getCameraDistance(int screenType);

    double getMinCameraDistance(int screenType);

    double getMaxCameraDistance(int screenType);

    double getDegreeX();

    double getMinDegreeX();

    double getMaxDegreeX();

    /**
     * The orientation to show when this strategy is applied, from the current one.
     */
    Quaternion changeDefaultOrientation(Quaternion orientation);
}

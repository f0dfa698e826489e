/*
 * Sets both cameras alike: field of view 90 to 140 and distance 650 to 750, each starting at its
 * maximum, with a default X tilt of -90 degrees.
 */
package com.melsatra.insta360.sdk.render.renderer.strategy;

public class LittleStarStrategy extends AbstractRenderStrategy {
    @Override
    protected void initValues() {
        primaryFov = 140;
        primaryMinFov = 90;
        primaryMaxFov = 140;

        secondaryFov = 140;
        secondaryMinFov = 90;
        secondaryMaxFov = 140;

        primaryCameraDistance = 750;
        primaryMinCameraDistance = 650;
        primaryMaxCameraDistance = 750;

        secondaryCameraDistance = 750;
        secondaryMinCameraDistance = 650;
        secondaryMaxCameraDistance = 750;

        degreeX = -90;
        minDegreeX = -90f;
        maxDegreeX = 90f;
    }
}

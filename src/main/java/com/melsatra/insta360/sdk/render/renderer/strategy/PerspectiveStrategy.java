/*
 * Sets values for a view that zooms only by field of view: primary 75 to 140 from 90, secondary 75
 * to 140 from 85.
 */
package com.melsatra.insta360.sdk.render.renderer.strategy;

public class PerspectiveStrategy extends AbstractRenderStrategy {
    @Override
    protected void initValues() {
        primaryFov = 90;
        primaryMinFov = 75;
        primaryMaxFov = 140;

        secondaryFov = 85;
        secondaryMinFov = 75;
        secondaryMaxFov = 140;

        // Every distance and its range are zero, so distance stays at 0.
        primaryCameraDistance = 0;
        primaryMinCameraDistance = 0;
        primaryMaxCameraDistance = 0;

        secondaryCameraDistance = 0;
        secondaryMinCameraDistance = 0;
        secondaryMaxCameraDistance = 0;

        degreeX = 0;
        minDegreeX = -90f;
        maxDegreeX = 90f;
    }
}

/*
 * Sets values for a view where the primary camera zooms by distance, 650 to 2000, while its field
 * of view stays fixed at 90.
 */
package com.melsatra.insta360.sdk.render.renderer.strategy;

public class FishEyeStrategy extends AbstractRenderStrategy {
    @Override
    protected void initValues() {
        primaryFov = 90;
        primaryMinFov = 90;
        primaryMaxFov = 90;

        secondaryFov = 85;
        secondaryMinFov = 75;
        secondaryMaxFov = 140;

        primaryCameraDistance = 650;
        primaryMinCameraDistance = 650;
        primaryMaxCameraDistance = 2000;

        // Min and max equal the value, so the secondary distance cannot change.
        secondaryCameraDistance = 375;
        secondaryMinCameraDistance = 375;
        secondaryMaxCameraDistance = 375;

        degreeX = 0;
        minDegreeX = -90f;
        maxDegreeX = 90f;
    }
}

/*
 * Applies a haze fragment shader driven by distance and slope, 0.2 and 0 by default. Both are
 * stored first and sent as uniforms in loadMaterial, because the uniform program exists only after
 * the base class builds it. A setter called earlier only stores its value.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class HazeFilter extends RenderFilter {

    private float distance;
    private float slope;

    public HazeFilter() {
        this(0.2f, 0.0f);
    }

    public HazeFilter(float distance, float slope) {
        super(-1, R.raw.filter_haze_fragment_shader);
        this.distance = distance;
        this.slope = slope;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setDistance(distance);
        setSlope(slope);
    }

    public void setDistance(float distance) {
        this.distance = distance;
        if (uniformProgram != null) {
            uniformProgram.setUniform("distance", distance);
        }
    }

    public void setSlope(float slope) {
        this.slope = slope;
        if (uniformProgram != null) {
            uniformProgram.setUniform("slope", slope);
        }
    }

}

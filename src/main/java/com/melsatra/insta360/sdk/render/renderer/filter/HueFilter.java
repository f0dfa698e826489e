/*
 * Applies a hue shader with an angle in degrees, 90 by default. setHue converts the angle to
 * radians for the hueAdjust uniform.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class HueFilter extends RenderFilter {

    private float hue;

    public HueFilter() {
        this(90.0f);
    }

    public HueFilter(float hue) {
        super(-1, R.raw.filter_hue_fragment_shader);
        this.hue = hue;
    }


    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setHue(hue);
    }

    public void setHue(float hue) {
        this.hue = hue;
        // Wraps by the float remainder first: 450 gives 90, and 90·π/180 ≈ 1.5708. A value of -90
        // keeps its sign and gives about -1.5708.
        float adjustRadius = ((this.hue % 360.0f) * (float) Math.PI) / 180.0f;
        if (uniformProgram != null) {
            uniformProgram.setUniform("hueAdjust", adjustRadius);
        }
    }

}

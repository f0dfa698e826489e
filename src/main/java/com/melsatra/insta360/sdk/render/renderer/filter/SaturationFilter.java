/*
 * Applies a saturation fragment shader. The value, 1 by default, is stored on construction and
 * sent as the saturation uniform when the material loads or when setSaturation runs after loading.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

/**
 * 饱和度滤镜
 */
public class SaturationFilter extends RenderFilter {

    private float saturation;

    public SaturationFilter() {
        this(1.0f);
    }

    public SaturationFilter(float saturation) {
        super(-1, R.raw.filter_saturation_fragment_shader);
        this.saturation = saturation;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setSaturation(saturation);
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        if (uniformProgram != null) {
            uniformProgram.setUniform("saturation", this.saturation);
        }
    }

}

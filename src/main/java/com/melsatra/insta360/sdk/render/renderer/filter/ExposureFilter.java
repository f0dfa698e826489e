/*
 * Applies exposure with the fragment shader only. The default is 1.0, uploaded on loadMaterial or
 * through the setter once the program exists.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

/**
 * exposure 调节
 */
public class ExposureFilter extends RenderFilter {

    private float exposure;

    public ExposureFilter() {
        this(1.0f);
    }

    public ExposureFilter(float exposure) {
        super(-1, R.raw.filter_exposure_fragment_shader);
        this.exposure = exposure;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setExposure(exposure);
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
        if (uniformProgram != null) {
            uniformProgram.setUniform("exposure", exposure);
        }
    }
}

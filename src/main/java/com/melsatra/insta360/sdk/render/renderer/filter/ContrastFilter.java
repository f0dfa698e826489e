/*
 * Applies contrast with the fragment shader only. The default is 1.2, and it is uploaded on
 * loadMaterial or through the setter.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

/**
 * contrast调节
 */
public class ContrastFilter extends RenderFilter {

    private float contrast;

    public ContrastFilter() {
        this(1.2f);
    }

    public ContrastFilter(float contrast) {
        super(-1, R.raw.filter_contrast_fragment_shader);
        this.contrast = contrast;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        if (uniformProgram != null) {
            uniformProgram.setUniform("contrast", contrast);
        }
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        if (uniformProgram != null) {
            uniformProgram.setUniform("contrast", this.contrast);
        }
    }
}

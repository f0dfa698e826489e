/*
 * Applies a gamma fragment shader. The gamma value, 1.2 by default, is stored on construction and
 * sent as the gamma uniform when the material loads or when setGamma runs after loading.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class GammaFilter extends RenderFilter {

    private float gamma;

    public GammaFilter() {
        this(1.2f);
    }

    public GammaFilter(float gamma) {
        super(-1, R.raw.filter_gamma_fragment_shader);
        this.gamma = gamma;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setGamma(gamma);
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
        if (uniformProgram != null) {
            uniformProgram.setUniform("gamma", this.gamma);
        }
    }

}

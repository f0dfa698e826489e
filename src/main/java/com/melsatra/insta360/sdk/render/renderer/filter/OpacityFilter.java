/*
 * Applies an opacity fragment shader. The value, 1 by default, is stored on construction and sent
 * as the opacity uniform when the material loads or when setOpacity runs after loading.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

/**
 * 透明度
 */
public class OpacityFilter extends RenderFilter {

    private float opacity;

    public OpacityFilter() {
        this(1.0f);
    }

    public OpacityFilter(float opacity) {
        super(-1, R.raw.filter_opacity_fragment_shader);
        this.opacity = opacity;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setOpacity(opacity);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        if (uniformProgram != null) {
            uniformProgram.setUniform("opacity", this.opacity);
        }
    }

}

/*
 * Applies the posterize shader with a colorLevels value, 10 by default. The int constructor
 * argument is stored as a float and sent as a uniform on load or by later setColorLevels calls.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class PosterizeFilter extends RenderFilter {

    private float colorLevels;

    public PosterizeFilter() {
        this(10);
    }

    public PosterizeFilter(int colorLevels) {
        super(-1, R.raw.filter_posterize_fragment_shader);
        this.colorLevels = colorLevels;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setColorLevels(colorLevels);
    }

    public void setColorLevels(float colorLevels) {
        this.colorLevels = colorLevels;
        if (uniformProgram != null) {
            uniformProgram.setUniform("colorLevels", colorLevels);
        }
    }

}

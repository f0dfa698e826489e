/*
 * Applies brightness with the fragment shader only; the -1 vertex argument, defaulting to 0.
 * loadMaterial re-uploads the stored value, and the setter also uploads once the program exists.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class BrightnessFilter extends RenderFilter {

    private float brightness;

    public BrightnessFilter() {
        this(0.0f);
    }

    public BrightnessFilter(float brightness) {
        super(-1, R.raw.filter_brightness_fragment_shader);
        this.brightness = brightness;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        if (uniformProgram != null) {
            uniformProgram.setUniform("brightness", this.brightness);
        }
    }
}

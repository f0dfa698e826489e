/*
 * Passes separate red, green and blue values to one fragment shader, with 1, 1, 1 as the default.
 * Each channel is stored first and sent as its own uniform in loadMaterial, because the uniform
 * program exists only after the base class builds it. A setter called before loading only stores
 * its value.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class RGBFilter extends RenderFilter {

    private float red;
    private float green;
    private float blue;

    private boolean enabled = false;

    public RGBFilter(float r, float g, float b) {
        super(-1, R.raw.filter_rgb_fragment_shader);
        red = r;
        green = g;
        blue = b;
    }

    public RGBFilter() {
        this(1, 1, 1);
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setRed(red);
        setGreen(green);
        setBlue(blue);
    }

    public void setRed(float red) {
        this.red = red;
        if (uniformProgram != null) {
            uniformProgram.setUniform("red", this.red);
        }
    }

    public void setGreen(float green) {
        this.green = green;
        if (uniformProgram != null) {
            uniformProgram.setUniform("green", this.green);
        }
    }

    public void setBlue(float blue) {
        this.blue = blue;
        if (uniformProgram != null) {
            uniformProgram.setUniform("blue", this.blue);
        }
    }

}

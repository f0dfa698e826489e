/*
 * Tints the image with one color at a given intensity. The defaults are intensity 1 and color
 * (0.6, 0.45, 0.3); the fourth array entry is never read.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector3;

/**
 * 单色滤镜
 */
public class MonochromeFilter extends RenderFilter {

    private float intensity;
    private float[] color;

    public MonochromeFilter() {
        this(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
    }

    public MonochromeFilter(float intensity, float[] color) {
        super(-1, R.raw.filter_monochrome_fragment_shader);
        this.intensity = intensity;
        this.color = color;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setIntensity(intensity);
        setColor(color);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        if (uniformProgram != null) {
            uniformProgram.setUniform("intensity", this.intensity);
        }
    }

    public void setColor(float[] color) {
        this.color = color;
        setColorRed(this.color[0], this.color[1], this.color[2]);
    }

    /**
     * Sends the given color straight to filterColor without storing it, so a later loadMaterial
     * sends the color field instead. Before loading, this call does nothing.
     */
    public void setColorRed(float red, float green, float blue) {
        if (uniformProgram != null) {
            uniformProgram.setUniform("filterColor", new Vector3(red, green, blue));
        }
    }

}

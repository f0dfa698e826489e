/*
 * Sharpens with its own vertex and fragment shader pair. Unlike the other filters here, it sends
 * its uniforms through the vertex program. The sharpness, 0 by default, and the reciprocals of the
 * output width and height are sent on load, and the two factors are recomputed whenever the output
 * size changes.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

/**
 * 锐化滤镜
 */
public class SharpenFilter extends RenderFilter {

    private float sharpness;
    private float imageWidthFactor;
    private float imageHeightFactor;

    public SharpenFilter() {
        this(0);
    }

    public SharpenFilter(float sharpness) {
        super(R.raw.filter_sharpness_vertex_shader, R.raw.filter_sharpness_fragment_shader);
        this.sharpness = sharpness;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setSharpness(sharpness);
        updateTexelSize();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // For a 1280 by 720 output these are 0.00078125 and about 0.00139. Before any size
        // arrives, both are 0.
        imageWidthFactor = 1.0f / width;
        imageHeightFactor = 1.0f / height;
        updateTexelSize();
    }

    private void updateTexelSize() {
        if (shaderProgram != null) {
            shaderProgram.setUniform("imageWidthFactor", imageWidthFactor);
            shaderProgram.setUniform("imageHeightFactor", imageHeightFactor);
        }
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
        if (shaderProgram != null) {
            shaderProgram.setUniform("sharpness", this.sharpness);
        }
    }

}

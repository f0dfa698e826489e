/*
 * Feeds a 3x3 sampling vertex shader the horizontal and vertical step between neighbouring texels,
 * paired with whatever fragment shader a subclass passes in. The step is either set directly
 * through setTexelWidth and setTexelHeight, or derived from a pixel offset divided by the output
 * size. Once a step is set directly, size changes stop recomputing it. Values given before
 * shaderProgram exists are kept in fields and pushed by loadMaterial.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.sdk.R;

/**
 * trivial 3x3 filter with sampling coordinates for vertex filters.
 */
public class TextureSampling3x3Filter extends RenderFilter {
    /**
     * Set by the direct setters and never cleared, so later size changes keep the explicit step.
     */
    private boolean texelSizeSet = false;
    private float texelWidth;
    private float texelHeight;
    private float lineSize = 1.0f;

    public TextureSampling3x3Filter(int fragmentShader) {
        super(R.raw.filter_three_x_three_texture_sampling_vertex_shader, fragmentShader);
    }

    public TextureSampling3x3Filter() {
        this(-1);
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        // A zero width means no step has been computed or set yet, so nothing is pushed.
        if (this.texelWidth != 0) pushTexelSizes();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (!texelSizeSet) {
            setLineSize(lineSize);
        }
    }

    public void setTexelWidth(float texelWidth) {
        this.texelSizeSet = true;
        this.texelWidth = texelWidth;
        if (shaderProgram != null) {
            Logger.log("xym", "texelWidth:" + texelWidth);
            shaderProgram.setUniform("texelWidth", this.texelWidth);
        }
    }

    public void setTexelHeight(float texelHeight) {
        this.texelSizeSet = true;
        this.texelHeight = texelHeight;
        if (shaderProgram != null) {
            Logger.log("xym", "texelHeight:" + texelHeight);
            shaderProgram.setUniform("texelHeight", this.texelHeight);
        }
    }

    /**
     * this property takes the sampling coordinates offset in pixels
     *
     * @param linesize texel offset in pixels
     */
    public void setLineSize(float linesize) {
        this.lineSize = linesize;
        // Example: linesize 1 with a 1920x1080 output gives about 0.00052 by 0.00093; a zero
        // output size gives Infinity.
        this.texelWidth = linesize / outputWidth;
        this.texelHeight = linesize / outputHeight;
        pushTexelSizes();
    }

    private void pushTexelSizes() {
        if (shaderProgram != null) {
            Logger.log("xym", "texelHeight:" + texelHeight);
            Logger.log("xym", "texelWidth:" + texelWidth);
            shaderProgram.setUniform("texelWidth", this.texelWidth);
            shaderProgram.setUniform("texelHeight", this.texelHeight);
        }
    }
}

/*
 * Applies a halftone fragment shader that uses a fractional pixel width, 0.01 by default, and the
 * output's height-to-width ratio. Both are stored first and sent as uniforms once the material is
 * loaded.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class HalftoneFilter extends RenderFilter {

    private float fractionalWidthOfAPixel;
    /**
     * Height over width. It stays 0 until the first output size is reported.
     */
    private float aspectRatio;

    public HalftoneFilter() {
        this(0.01f);
    }

    public HalftoneFilter(float fractionalWidthOfAPixel) {
        super(-1, R.raw.filter_halft_one_fragment_shader);
        this.fractionalWidthOfAPixel = fractionalWidthOfAPixel;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setFractionalWidthOfAPixel(fractionalWidthOfAPixel);
        setAspectRatio(aspectRatio);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Float division, so 1080 over 1920 gives 0.5625. A width of 0 yields Infinity, or NaN if
        // the height is also 0, rather than throwing.
        aspectRatio = (float) height / width;
        setAspectRatio(aspectRatio);
    }

    public void setFractionalWidthOfAPixel(float fractionalWidthOfAPixel) {
        this.fractionalWidthOfAPixel = fractionalWidthOfAPixel;
        if (uniformProgram != null) {
            uniformProgram.setUniform("fractionalWidthOfPixel", this.fractionalWidthOfAPixel);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (uniformProgram != null) {
            uniformProgram.setUniform("aspectRatio", this.aspectRatio);
        }
    }

}

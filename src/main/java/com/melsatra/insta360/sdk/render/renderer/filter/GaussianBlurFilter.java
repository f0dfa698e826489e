/*
 * Blurs in two sampling passes that share one vertex and fragment shader pair. blurSize serves as
 * both the horizontal and the vertical texel offset ratio.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class GaussianBlurFilter extends TwoPassTextureSamplingFilter {

    protected float blurSize = 1.0f;

    public GaussianBlurFilter(float blurSize) {
        super(R.raw.filter_gaussian_blur_vertex_shader, R.raw.filter_gaussian_blur_fragment_shader, R.raw.filter_gaussian_blur_vertex_shader, R.raw.filter_gaussian_blur_fragment_shader);
        this.blurSize = blurSize;
    }

    public GaussianBlurFilter() {
        this(1.0f);
    }

    @Override
    public float getVerticalTexelOffsetRatio() {
        return blurSize;
    }

    @Override
    public float getHorizontalTexelOffsetRatio() {
        return blurSize;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        // Sends the offsets again through the base class, which reads them through the two ratio
        // getters above.
        pushTexelOffsets();
    }

}

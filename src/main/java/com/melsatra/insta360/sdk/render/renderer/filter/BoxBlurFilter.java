/*
 * Runs the same box blur shader pair for both passes of the two-pass sampler. blurSize serves as
 * both the horizontal and the vertical texel offset ratio.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class BoxBlurFilter extends TwoPassTextureSamplingFilter {

    private float blurSize = 1.0f;

    public BoxBlurFilter(float blurSize) {
        super(R.raw.filter_box_blur_vertex_shader,
                R.raw.filter_box_blur_fragment_shader,
                R.raw.filter_box_blur_vertex_shader,
                R.raw.filter_box_blur_fragment_shader);
        this.blurSize = blurSize;
    }

    public BoxBlurFilter() {
        this(1.0f);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        // Re-derives the texel offsets, so a new size takes effect without reloading the material.
        updateTexelOffsets();
    }

    @Override
    public float getVerticalTexelOffsetRatio() {
        return blurSize;
    }

    @Override
    public float getHorizontalTexelOffsetRatio() {
        return blurSize;
    }
}

/*
 * Applies a 3x3-neighbourhood fragment shader through the inherited texel-offset sampling, adding
 * no parameters of its own.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class WeakPixelInclusionFilter extends TextureSampling3x3Filter {
    public WeakPixelInclusionFilter() {
        super(R.raw.filter_weak_pixel_inclusion_fragment_shader);
    }
}

/*
 * Applies the colour burn blend of two input textures.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class ColorBurnBlendFilter extends TwoInputFilter {

    public ColorBurnBlendFilter() {
        super(R.raw.filter_color_burn_blend_fragment_shader);
    }
}

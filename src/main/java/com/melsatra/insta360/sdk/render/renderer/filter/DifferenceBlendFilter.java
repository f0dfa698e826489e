/*
 * Applies the difference blend of two input textures.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class DifferenceBlendFilter extends TwoInputFilter {

    public DifferenceBlendFilter() {
        super(R.raw.filter_difference_blend_fragment_shader);
    }
}

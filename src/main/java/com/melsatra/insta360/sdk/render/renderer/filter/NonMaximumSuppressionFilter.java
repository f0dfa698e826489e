/*
 * Runs a non-maximum-suppression fragment shader through the 3x3 texture-sampling base filter.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class NonMaximumSuppressionFilter extends TextureSampling3x3Filter {

    public NonMaximumSuppressionFilter() {
        super(R.raw.filter_non_maximum_suppression_fragment_shader);
    }

}

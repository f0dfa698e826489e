/*
 * Inverts colours with a fragment shader that takes no parameters.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class ColorInvertFilter extends RenderFilter {

    public ColorInvertFilter() {
        super(-1, R.raw.filter_color_invert_fragment_shader);
    }
}

/*
 * Applies the CGA colour space fragment shader, with no parameters.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class CGAColorspaceFilter extends RenderFilter {

    public CGAColorspaceFilter() {
        super(-1, R.raw.filter_cga_color_space_fragment_shader);
    }
}

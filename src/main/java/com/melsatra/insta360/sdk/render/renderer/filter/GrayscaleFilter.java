/*
 * Converts the image to gray with a fragment shader that takes no uniforms from Java.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class GrayscaleFilter extends RenderFilter {

    public GrayscaleFilter() {
        super(-1, R.raw.filter_grayscale_fragment_shader);
    }

}

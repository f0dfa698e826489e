/*
 * Chains a grayscale pass and then a 3x3 texture-sampling pass that uses the sketch fragment
 * shader, in that order.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class SketchFilter extends GroupFilter {

    public SketchFilter() {
        addFilter(new GrayscaleFilter());
        addFilter(new TextureSampling3x3Filter(R.raw.filter_sketch_fragment_shader));
    }

}

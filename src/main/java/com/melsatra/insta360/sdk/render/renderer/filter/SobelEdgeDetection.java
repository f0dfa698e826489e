/*
 * Runs grayscale first and then a 3x3 sampling pass with the Sobel edge fragment shader.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class SobelEdgeDetection extends GroupFilter {

    public SobelEdgeDetection() {
        addFilter(new GrayscaleFilter());
        addFilter(new TextureSampling3x3Filter(R.raw.filter_sobel_edge_detection_fragment_shader));
    }

    /**
     * Depends on the sampling pass being the second filter added in the constructor, since the
     * cast targets index 1.
     */
    public void setLineSize(float size) {
        ((TextureSampling3x3Filter) getFilters().get(1)).setLineSize(size);
    }

}

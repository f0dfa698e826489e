/*
 * Dilates the image in two passes that share one shader pair. The pair is chosen by radius, and
 * the default radius is 1.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class DilationFilter extends TwoPassTextureSamplingFilter {

    public DilationFilter() {
        this(1);
    }

    public DilationFilter(int radius) {
        this(vertexShaderForRadius(radius), fragmentShaderForRadius(radius));
    }

    private DilationFilter(int vertexShaderSource, int fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource,
                vertexShaderSource, fragmentShaderSource);
    }

    /**
     * Radii 0 and 1 share the first pair. Radius 2 and radius 3 each have their own pair. Any
     * other value, including a negative one or anything above 3, falls to the fourth pair.
     */
    private static int vertexShaderForRadius(int radius) {
        switch (radius) {
            case 0:
            case 1:
                return R.raw.filter_dilation_1_vertex_shader;
            case 2:
                return R.raw.filter_dilation_2_vertex_shader;
            case 3:
                return R.raw.filter_dilation_3_vertex_shader;
            default:
                return R.raw.filter_dilation_4_vertex_shader;
        }
    }

    private static int fragmentShaderForRadius(int radius) {
        switch (radius) {
            case 0:
            case 1:
                return R.raw.filter_dilation_1_fragment_shader;
            case 2:
                return R.raw.filter_dilation_2_fragment_shader;
            case 3:
                return R.raw.filter_dilation_3_fragment_shader;
            default:
                return R.raw.filter_dilation_4_fragment_shader;
        }
    }
}

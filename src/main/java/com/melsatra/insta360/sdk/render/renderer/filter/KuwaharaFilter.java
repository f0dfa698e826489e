/*
 * Applies the Kuwahara fragment shader with an integer radius, 3 by default. The radius is sent as
 * an int uniform when the material loads or when setRadius runs after loading.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class KuwaharaFilter extends RenderFilter {

    private int radius;

    public KuwaharaFilter() {
        this(3);
    }

    public KuwaharaFilter(int radius) {
        super(-1, R.raw.filter_kuwahara_fragment_shader);
        this.radius = radius;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setRadius(radius);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        if (uniformProgram != null) {
            uniformProgram.setUniform("radius", radius);
        }
    }

}

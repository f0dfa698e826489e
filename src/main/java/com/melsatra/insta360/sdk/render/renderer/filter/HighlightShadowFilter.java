/*
 * Applies a highlight and shadow fragment shader with shadows 0 and highlights 1 by default. The
 * values reach the uniforms when the material loads or when a setter runs afterwards.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class HighlightShadowFilter extends RenderFilter {

    private float highlights;
    private float shadows;

    public HighlightShadowFilter() {
        this(0.0f, 1.0f);
    }

    /**
     * Takes shadows first and highlights second, the reverse of the field order, so the default
     * call this(0, 1) sets shadows to 0 and highlights to 1.
     */
    public HighlightShadowFilter(float shadows, float highlights) {
        super(-1, R.raw.filter_hightlight_shadow_fragment_shader);
        this.highlights = highlights;
        this.shadows = shadows;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setHighlights(highlights);
        setShadows(shadows);
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
        if (uniformProgram != null) {
            uniformProgram.setUniform("highlights", this.highlights);
        }
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
        if (uniformProgram != null) {
            uniformProgram.setUniform("shadows", this.shadows);
        }
    }

}

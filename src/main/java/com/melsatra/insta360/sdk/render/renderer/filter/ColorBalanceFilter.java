package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.a_2;

public class ColorBalanceFilter extends RenderFilter {

    /**
     * Each array needs at least three values, sent as one vector. Shorter arrays throw once the
     * shader exists.
     */
    private float[] shadows = new float[]{0f, 0f, 0f};
    private float[] midtones = new float[]{0f, 0f, 0f};
    private float[] highlights = new float[]{0f, 0f, 0f};
    private boolean preserveLuminosity = true;

    public ColorBalanceFilter() {
        super(-1, R.raw.filter_color_balance_fragment_shader);
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        // Re-sends every stored value once the shader exists.
        setMidtones(midtones);
        setShowdows(shadows);
        setHighlights(highlights);
        setPreserveLuminosity(preserveLuminosity);
    }

    public void setShowdows(float[] shadows) {
        this.shadows = shadows;
        if (fragmentShader != null) {
            fragmentShader.a("shadowsShift", new a_2(shadows[0], shadows[1], shadows[2]));
        }
    }

    public void setMidtones(float[] midtones) {
        this.midtones = midtones;
        if (fragmentShader != null) {
            fragmentShader.a("midtonesShift", new a_2(midtones[0], midtones[1], midtones[2]));
        }
    }

    public void setHighlights(float[] highlights) {
        this.highlights = highlights;
        if (fragmentShader != null) {
            fragmentShader.a("highlightsShift", new a_2(highlights[0], highlights[1], highlights[2]));
        }
    }

    public void setPreserveLuminosity(boolean preserveLuminosity) {
        this.preserveLuminosity = preserveLuminosity;
        if (fragmentShader != null) {
            // Sent to the shader as int 1 or 0.
            fragmentShader.a("preserveLuminosity", preserveLuminosity ? 1 : 0);
        }
    }
}

/*
 * Shifts colour separately in shadows, midtones and highlights with the fragment shader only. Each
 * shift is a three-element RGB array uploaded as a Vector3, and all shifts start at zero.
 * loadMaterial re-sends every stored value, and each setter uploads at once when the program
 * exists.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector3;

public class ColorBalanceFilter extends RenderFilter {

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
        setMidtones(midtones);
        setShowdows(shadows);
        setHighlights(highlights);
        setPreserveLuminosity(preserveLuminosity);
    }

    /**
     * The array needs at least three elements. Only the reference is kept, so later changes to the
     * caller's array reach the shader only on the next setter call or loadMaterial.
     */
    public void setShowdows(float[] shadows) {
        this.shadows = shadows;
        if (uniformProgram != null) {
            uniformProgram.setUniform("shadowsShift", new Vector3(shadows[0], shadows[1], shadows[2]));
        }
    }

    public void setMidtones(float[] midtones) {
        this.midtones = midtones;
        if (uniformProgram != null) {
            uniformProgram.setUniform("midtonesShift", new Vector3(midtones[0], midtones[1], midtones[2]));
        }
    }

    public void setHighlights(float[] highlights) {
        this.highlights = highlights;
        if (uniformProgram != null) {
            uniformProgram.setUniform("highlightsShift", new Vector3(highlights[0], highlights[1], highlights[2]));
        }
    }

    public void setPreserveLuminosity(boolean preserveLuminosity) {
        this.preserveLuminosity = preserveLuminosity;
        if (uniformProgram != null) {
            // The boolean is uploaded as the integer 1 or 0.
            uniformProgram.setUniform("preserveLuminosity", preserveLuminosity ? 1 : 0);
        }
    }
}

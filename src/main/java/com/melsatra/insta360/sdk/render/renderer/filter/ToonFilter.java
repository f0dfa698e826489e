package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

/**
 * a toon shader
 */
public class ToonFilter extends TextureSampling3x3Filter {
    float threshold;
    float quantizationLevels;

    /**
     * Defaults are threshold 0.2 and 10 quantization levels.
     */
    public ToonFilter() {
        this(0.2f, 10.0f);
    }

    public ToonFilter(float threshold, float quantizationLevels) {
        super(R.raw.filter_toon_fragment_shader);

        this.threshold = threshold;
        this.quantizationLevels = quantizationLevels;
    }

    /**
     * Called after super.loadMaterial() so that values stored while uniformProgram was null are
     * passed on.
     */
    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setThreshold(threshold);
        setQuantizationLevels(quantizationLevels);
    }

    public void setThreshold(float newValue) {
        this.threshold = newValue;
        if (uniformProgram != null) {
            uniformProgram.setUniform("threshold", newValue);
        }
    }

    /**
     * @param newValue This is the number of color levels used in quantization.
     */
    public void setQuantizationLevels(float newValue) {
        this.quantizationLevels = newValue;
        if (uniformProgram != null) {
            uniformProgram.setUniform("quantizationLevels", quantizationLevels);
        }
    }
}

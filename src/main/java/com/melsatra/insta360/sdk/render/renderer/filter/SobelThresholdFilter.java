package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

/**
 * the sobels edge detection
 */
public class SobelThresholdFilter extends TextureSampling3x3Filter {
    /**
     * Starting value only; both constructors overwrite it, the no-argument one with the same 0.9.
     */
    private float threshold = 0.9f;

    public SobelThresholdFilter(float threshold) {
        super(R.raw.filter_sobel_threshold_fragment_shader);

        this.threshold = threshold;
    }

    public SobelThresholdFilter() {
        this(0.9f);
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();

        setThreshold(threshold);
    }

    /**
     * Before uniformProgram exists the value is only stored, and loadMaterial passes it on later.
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
        if (uniformProgram != null) {
            uniformProgram.setUniform("threshold", this.threshold);
        }
    }

}

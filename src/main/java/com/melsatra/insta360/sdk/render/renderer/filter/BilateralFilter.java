/*
 * Applies the bilateral smoothing shader pair. loadMaterial uploads the distance factor, which
 * defaults to 8, and uploads the per-pixel step offset once a size is known. Each later output
 * size change recomputes the offset and re-uploads it.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector2;

public class BilateralFilter extends RenderFilter {

    private float distanceNormalizationFactor;
    private Vector2 singleStepOffset;

    public BilateralFilter() {
        this(8.0f);
    }

    public BilateralFilter(float distanceNormalizationFactor) {
        super(R.raw.filter_bilateral_vertex_shader, R.raw.filter_bilateral_fragment_shader);
        this.distanceNormalizationFactor = distanceNormalizationFactor;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        uniformProgram.setUniform("distanceNormalizationFactor", distanceNormalizationFactor);
        // Before the first output size change there is no offset to upload.
        if (singleStepOffset != null) {
            shaderProgram.setUniform("singleStepOffset", singleStepOffset);
        }
    }

    public void setDistanceNormalizationFactor(float distanceNormalizationFactor) {
        this.distanceNormalizationFactor = distanceNormalizationFactor;
        if (uniformProgram != null) {
            uniformProgram.setUniform("distanceNormalizationFactor", distanceNormalizationFactor);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateStepOffset(width, height);
    }

    /**
     * The offset is one texel in texture coordinates. For example, 1920x1080 gives about (0.00052,
     * 0.00093).
     */
    private void updateStepOffset(float width, float height) {
        singleStepOffset = new Vector2(1f / width, 1f / height);
        if (uniformProgram != null) {
            shaderProgram.setUniform("singleStepOffset", singleStepOffset);
        }
    }
}

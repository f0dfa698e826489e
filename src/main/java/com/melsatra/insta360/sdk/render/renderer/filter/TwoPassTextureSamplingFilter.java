/*
 * Builds a two-stage group. The first stage steps only horizontally and the second only
 * vertically. The steps are recomputed after the material loads and after each output size change.
 * Subclasses change the step size by overriding the two ratio getters or updateTexelOffsets.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

/**
 * A separable filter run in two passes: the first samples along rows, the second along columns.
 * Each pass's vertex shader gets its texel step as texelWidthOffset / texelHeightOffset, scaled by
 * the subclass's offset ratios.
 */
public class TwoPassTextureSamplingFilter extends GroupFilter {

    public TwoPassTextureSamplingFilter(int firstVertexShader, int firstFragmentShader,
                                        int secondVertexShader, int secondFragmentShader) {
        // The order matters: pushTexelOffsets treats index 0 as the row pass and index 1 as the
        // column pass.
        addFilter(new RenderFilter(firstVertexShader, firstFragmentShader));
        addFilter(new RenderFilter(secondVertexShader, secondFragmentShader));
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        for (RenderFilter filter : getFilters()) {
            // Each pass's material is touched before updateTexelOffsets runs, since uniforms are
            // only written to passes whose shaderProgram is already set.
            filter.getMaterial();
        }
        updateTexelOffsets();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateTexelOffsets();
    }

    public float getVerticalTexelOffsetRatio() {
        return 1f;
    }

    public float getHorizontalTexelOffsetRatio() {
        return 1f;
    }

    protected void updateTexelOffsets() {
        pushTexelOffsets();
    }

    protected void pushTexelOffsets() {
        // Guards the divisions before a size is known. With width 1080 and ratio 1, the row step
        // is 1/1080 ≈ 0.000926 and the row pass's height step is 0.
        if (outputWidth == 0 || outputHeight == 0) {
            return;
        }
        setOffsets(getFilters().get(0), getHorizontalTexelOffsetRatio() / outputWidth, 0f);
        setOffsets(getFilters().get(1), 0f, getVerticalTexelOffsetRatio() / outputHeight);
    }

    private static void setOffsets(RenderFilter pass, float width, float height) {
        // A pass without a shader program is skipped with no error. It gets its offsets on the
        // next material load or size change.
        if (pass.shaderProgram != null) {
            pass.shaderProgram.setUniform("texelWidthOffset", width);
            pass.shaderProgram.setUniform("texelHeightOffset", height);
        }
    }
}

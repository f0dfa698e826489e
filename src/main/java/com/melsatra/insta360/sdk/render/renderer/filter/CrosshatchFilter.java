/*
 * Draws a crosshatch with the fragment shader only. The spacing defaults to 0.03 and the line
 * width to 0.003. loadMaterial re-applies both through the setters, so the spacing clamp uses the
 * output width current at that time.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class CrosshatchFilter extends RenderFilter {

    private float crossHatchSpacing;
    private float lineWidth;

    public CrosshatchFilter() {
        this(0.03f, 0.003f);
    }

    public CrosshatchFilter(float crossHatchSpacing, float lineWidth) {
        super(-1, R.raw.filter_crosshatch_fragment_shader);
        this.crossHatchSpacing = crossHatchSpacing;
        this.lineWidth = lineWidth;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setCrossHatchSpacing(crossHatchSpacing);
        setLineWidth(lineWidth);
    }

    public void setCrossHatchSpacing(float crossHatchSpacing) {
        // spacing is never below one output pixel
        float minSpacing = outputWidth != 0 ? 1.0f / outputWidth : 1.0f / 2048;

        if (crossHatchSpacing < minSpacing) {
            this.crossHatchSpacing = minSpacing;
        } else {
            this.crossHatchSpacing = crossHatchSpacing;
        }

        if (uniformProgram != null) {
            uniformProgram.setUniform("crossHatchSpacing", this.crossHatchSpacing);
        }
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        if (uniformProgram != null) {
            uniformProgram.setUniform("lineWidth", this.lineWidth);
        }
    }
}

/*
 * Maps the image through a two-color false-color fragment shader, with each color held as an RGB
 * float array. The constructors only store the arrays. loadMaterial sends them as the firstColor
 * and secondColor uniforms once the base class has built the uniform program. A setter called
 * before then only stores its value for that later send.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector3;

public class FalseColorFilter extends RenderFilter {

    private float[] firstColor;
    private float[] secondColor;

    public FalseColorFilter() {
        // The default first color is dark blue (0, 0, 0.5) and the default second color is red (1,
        // 0, 0).
        this(0.0f, 0.0f, 0.5f, 1.0f, 0.0f, 0.0f);
    }

    public FalseColorFilter(float firstRed, float firstGreen, float firstBlue,
                            float secondRed, float secondGreen, float secondBlue) {
        this(
            new float[] {firstRed, firstGreen, firstBlue},
            new float[] {secondRed, secondGreen, secondBlue}
        );
    }

    public FalseColorFilter(float[] firstColor, float[] secondColor) {
        super(-1, R.raw.filter_false_color_fragment_shader);
        // The arrays are kept by reference and each needs at least three entries by the time they
        // are sent.
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setFirstColor(firstColor);
        setSecondColor(secondColor);
    }

    public void setFirstColor(float[] firstColor) {
        this.firstColor = firstColor;

        if (uniformProgram != null) {
            uniformProgram.setUniform("firstColor", new Vector3(firstColor[0], firstColor[1], firstColor[2]));
        }
    }

    public void setSecondColor(float[] secondColor) {
        this.secondColor = secondColor;

        if (uniformProgram != null) {
            uniformProgram.setUniform("secondColor", new Vector3(this.secondColor[0], this.secondColor[1], this.secondColor[2]));
        }
    }

}

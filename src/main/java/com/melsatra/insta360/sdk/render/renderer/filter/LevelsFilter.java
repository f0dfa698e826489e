/*
 * Applies per-channel levels. For each of red, green and blue it keeps an input minimum, middle
 * and maximum plus an output minimum and maximum, at indexes 0, 1 and 2. Each channel setter
 * writes one index across all five arrays and then sends all five as Vector3 uniforms, and setMin
 * does this for every channel with the same values. Sending is skipped until loadMaterial has
 * built the uniform program, after which loadMaterial sends the stored arrays.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector3;

public class LevelsFilter extends RenderFilter {

    private float[] minimum;
    private float[] middle;
    private float[] maximum;
    private float[] minOutput;
    private float[] maxOutput;

    public LevelsFilter() {
        this(
            new float[] {0, 0, 0},
            new float[] {1, 1, 1},
            new float[] {1, 1, 1},
            new float[] {0, 0, 0},
            new float[] {1, 1, 1}
        );
    }

    /**
     * Reached only from the default constructor, which passes fresh three-element arrays, so no
     * caller shares them.
     */
    private LevelsFilter(float[] minimum, float[] middle, float[] maximum, float[] minOutput, float[] maxOutput) {
        super(-1, R.raw.filter_levels_fragment_shader);
        this.minimum = minimum;
        this.middle = middle;
        this.maximum = maximum;
        this.minOutput = minOutput;
        this.maxOutput = maxOutput;

        // Writes the same defaults into every channel again. The uniform send inside does nothing
        // here because no program exists yet.
        setMin(0.0f, 1.0f, 1.0f, 0.0f, 1.0f);
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        updateUniforms();
    }

    public void updateUniforms() {
        if (uniformProgram != null) {
            uniformProgram.setUniform("levelMinimum", new Vector3(minimum[0], minimum[1], minimum[2]));
            uniformProgram.setUniform("levelMiddle", new Vector3(middle[0], middle[1], middle[2]));
            uniformProgram.setUniform("levelMaximum", new Vector3(maximum[0], maximum[1], maximum[2]));
            uniformProgram.setUniform("minOutput", new Vector3(minOutput[0], minOutput[1], minOutput[2]));
            uniformProgram.setUniform("maxOutput", new Vector3(maxOutput[0], maxOutput[1], maxOutput[2]));
        }
    }

    /**
     * Calls updateUniforms after each channel, so all five uniforms are sent three times per call.
     */
    public void setMin(float min, float mid, float max, float minOut, float maxOut) {
        setRedMin(min, mid, max, minOut, maxOut);
        setGreenMin(min, mid, max, minOut, maxOut);
        setBlueMin(min, mid, max, minOut, maxOut);
    }

    /**
     * Keeps the output range at 0 to 1.
     */
    public void setMin(float min, float mid, float max) {
        setMin(min, mid, max, 0.0f, 1.0f);
    }

    public void setRedMin(float min, float mid, float max, float minOut, float maxOut) {
        minimum[0] = min;
        middle[0] = mid;
        maximum[0] = max;
        minOutput[0] = minOut;
        maxOutput[0] = maxOut;

        updateUniforms();
    }

    public void setRedMin(float min, float mid, float max) {
        setRedMin(min, mid, max, 0.0f, 1.0f);
    }

    public void setGreenMin(float min, float mid, float max, float minOut, float maxOut) {
        minimum[1] = min;
        middle[1] = mid;
        maximum[1] = max;
        minOutput[1] = minOut;
        maxOutput[1] = maxOut;

        updateUniforms();
    }

    public void setGreenMin(float min, float mid, float max) {
        setGreenMin(min, mid, max, 0.0f, 1.0f);

    }

    public void setBlueMin(float min, float mid, float max, float minOut, float maxOut) {
        minimum[2] = min;
        middle[2] = mid;
        maximum[2] = max;
        minOutput[2] = minOut;
        maxOutput[2] = maxOut;

        updateUniforms();
    }

    public void setBlueMin(float min, float mid, float max) {
        setBlueMin(min, mid, max, 0.0f, 1.0f);
    }

}

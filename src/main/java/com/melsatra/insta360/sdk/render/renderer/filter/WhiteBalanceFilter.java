/*
 * Holds a white-balance temperature and tint and turns them into the "temperature" and "tint"
 * uniforms of its fragment shader. Values set before loadMaterial are only stored, and
 * loadMaterial pushes them once the uniform program exists.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.sdk.R;

public class WhiteBalanceFilter extends RenderFilter {


    private float temperature;
    private float tint;
    public WhiteBalanceFilter(){
        // Both defaults map to a uniform value of 0.
        this(5000f, 0.0f);
    }
    public WhiteBalanceFilter(float temperature, float tint) {
        super(-1,R.raw.filter_whitebalance_fragment_shader);
        this.temperature = temperature;
        this.tint = tint;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        // The setters only store the value while uniformProgram is null, so the stored values are
        // pushed again once loading has run.
        setTemperature(temperature);
        setTint(tint);
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
        if (uniformProgram != null) {
            float temperatureValue;
            // Below 5000 the scale is steeper: 4000 gives 0.0004 × -1000 = -0.4, while 6500 gives
            // 0.00006 × 1500 = 0.09.
            if (temperature < 5000.0) {
                temperatureValue = (float)(0.0004 * (temperature - 5000.0));
            } else {
                temperatureValue = (float)(0.00006 * (temperature - 5000.0));
            }
            uniformProgram.setUniform("temperature", temperatureValue);
        }
    }

    public void setTint(float tint) {
        this.tint = tint;
        if (uniformProgram != null) {
            // Tint is divided by 100, so 50 becomes 0.5.
            uniformProgram.setUniform("tint", (float)(this.tint / 100.0));
        }
    }
}

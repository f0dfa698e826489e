/*
 * Darkens the image toward a colour around a centre point through a vignette fragment shader,
 * driven by four uniforms. Each setter stores its value and pushes it only when uniformProgram
 * exists, and loadMaterial replays all four so values set earlier reach the shader.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import android.graphics.PointF;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector2;
import org.rajawali3d.math.vector.Vector3;

/**
 * Performs a vignetting effect
 */
public class VignetteFilter extends RenderFilter {
    private PointF vignetteCenter;
    private float[] vignetteColor;
    private float vignetteStart;
    private float vignetteEnd;

    public VignetteFilter() {
        // The default centre is PointF's (0, 0) and the colour is black.
        this(new PointF(), new float[] {0f, 0f, 0f}, 0.3f, 0.75f);
    }

    public VignetteFilter(PointF vignetteCenter, float[] vignetteColor, float vignetteStart,
                          float vignetteEnd) {
        super(-1, R.raw.filter_vignette_fragment_shader);

        this.vignetteCenter = vignetteCenter;
        this.vignetteColor = vignetteColor;
        this.vignetteStart = vignetteStart;
        this.vignetteEnd = vignetteEnd;
    }

    /**
     * Pushes all stored values once uniformProgram may exist; until then the setters only store
     * them.
     */
    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setVignetteCenter(vignetteCenter);
        setVignetteColor(vignetteColor);
        setVignetteStart(vignetteStart);
        setVignetteEnd(vignetteEnd);
    }

    public void setVignetteCenter(PointF vignetteCenter) {
        this.vignetteCenter = vignetteCenter;
        if (uniformProgram != null) {
            // Throws NullPointerException on a null centre once uniformProgram exists, and a null
            // stored earlier fails in loadMaterial.
            uniformProgram.setUniform("vignetteCenter", new Vector2(this.vignetteCenter.x, this.vignetteCenter.y));
        }
    }

    public void setVignetteColor(float[] vignetteColor) {
        this.vignetteColor = vignetteColor;
        if (uniformProgram != null) {
            // Only the first three array elements are read, so shorter arrays throw
            // ArrayIndexOutOfBoundsException once uniformProgram exists.
            uniformProgram.setUniform("vignetteColor",
                    new Vector3(this.vignetteColor[0], this.vignetteColor[1], this.vignetteColor[2]));
        }
    }

    public void setVignetteStart(float vignetteStart) {
        this.vignetteStart = vignetteStart;
        if (uniformProgram != null) {
            // Start and end are passed on as given, with no check that start is below end.
            uniformProgram.setUniform("vignetteStart", this.vignetteStart);
        }
    }

    public void setVignetteEnd(float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
        if (uniformProgram != null) {
            uniformProgram.setUniform("vignetteEnd", this.vignetteEnd);
        }
    }
}

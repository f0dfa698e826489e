/*
 * Applies a bulge distortion with the fragment shader only. Radius, scale and center default to
 * 0.25, 0.5 and (0.5, 0.5), and are stored and uploaded through their setters, with loadMaterial
 * re-sending all four values. The aspect ratio comes from the output size, so the bulge stays
 * round on non-square outputs.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import android.graphics.PointF;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector2;

public class BulgeDistortionFilter extends RenderFilter {

    private float radius;
    private float scale;
    private PointF center;
    private float aspectRatio;

    public BulgeDistortionFilter() {
        this(0.25f, 0.5f, new PointF(0.5f, 0.5f));
    }

    public BulgeDistortionFilter(float radius, float scale, PointF center) {
        super(-1, R.raw.filter_bulge_distortion_fragment_shader);
        this.radius = radius;
        this.scale = scale;
        this.center = center;
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setRadius(radius);
        setScale(scale);
        setCenter(center);
        // Until the first output size change, aspectRatio is 0 and is uploaded as such.
        setAspectRatio(aspectRatio);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The ratio is height over width. For example, 1920x1080 gives 0.5625.
        aspectRatio = (float) height / width;
        setAspectRatio(aspectRatio);
    }

    private void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (uniformProgram != null) {
            uniformProgram.setUniform("aspectRatio", this.aspectRatio);
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
        if (uniformProgram != null) {
            uniformProgram.setUniform("radius", radius);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        if (uniformProgram != null) {
            uniformProgram.setUniform("scale", scale);
        }
    }

    /**
     * center must be non-null once the program exists; it is uploaded as a Vector2.
     */
    public void setCenter(PointF center) {
        this.center = center;
        if (uniformProgram != null) {
            uniformProgram.setUniform("center", new Vector2(center.x, center.y));
        }
    }
}

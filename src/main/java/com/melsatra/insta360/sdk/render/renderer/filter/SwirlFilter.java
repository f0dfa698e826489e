package com.melsatra.insta360.sdk.render.renderer.filter;

import android.graphics.PointF;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector2;

/**
 * filter util distorts the image starting at the center and adding a swirl.
 */
public class SwirlFilter extends RenderFilter {
    private PointF center;
    private float radius;
    private float angle;

    /**
     * The argument order is radius, angle, center: radius 0.5, angle 1.0, center (0.5, 0.5).
     */
    public SwirlFilter() {
        this(0.5f, 1.0f, new PointF(0.5f, 0.5f));
    }

    public SwirlFilter(float radius, float angle, PointF center) {
        super(-1, R.raw.filter_swirl_fragment_shader);
        this.radius = radius;
        this.angle = angle;
        this.center = center;
    }

    /**
     * Re-applies values that were only stored while uniformProgram was null.
     */
    @Override
    public void loadMaterial() {
        super.loadMaterial();

        setRadius(radius);
        setAngle(angle);
        setCenter(center);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        if (uniformProgram != null) {
            uniformProgram.setUniform("radius", this.radius);
        }
    }

    public void setAngle(float angle) {
        this.angle = angle;
        if (uniformProgram != null) {
            uniformProgram.setUniform("angle", this.angle);
        }
    }

    /**
     * center must not be null once uniformProgram exists, since its x and y are read.
     */
    public void setCenter(PointF center) {
        this.center = center;
        if (uniformProgram != null) {
            uniformProgram.setUniform("center", new Vector2(center.x, center.y));
        }
    }

}

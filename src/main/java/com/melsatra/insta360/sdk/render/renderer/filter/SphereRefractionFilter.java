package com.melsatra.insta360.sdk.render.renderer.filter;

import android.graphics.PointF;

import com.melsatra.insta360.sdk.R;

import org.rajawali3d.math.vector.Vector2;

/**
 * filter util that turns a 2D image into a refraction through a glass sphere.
 */
public class SphereRefractionFilter extends RenderFilter {
    private PointF center;
    private float radius;
    private float refractiveIndex;
    private float aspectRatio;

    /**
     * Defaults are center (0.5, 0.5), radius 0.25 and refractive index 0.71.
     */
    public SphereRefractionFilter() {
        this(new PointF(0.5f, 0.5f), 0.25f, 0.71f);
    }

    public SphereRefractionFilter(PointF center, float radius, float refractiveIndex) {
        super(-1, R.raw.filter_sphere_refraction_fragment_shader);

        this.center = center;
        this.radius = radius;
        this.refractiveIndex = refractiveIndex;
    }

    /**
     * Runs after super.loadMaterial() so that values stored while uniformProgram was null are
     * passed on here. aspectRatio is still 0 if no output size has been reported yet.
     */
    @Override
    public void loadMaterial() {
        super.loadMaterial();

        setRadius(radius);
        setCenter(center);
        setRefractiveIndex(refractiveIndex);
        setAspectRatio(aspectRatio);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // Height over width, e.g. 1080 / 1920 = 0.5625.
        aspectRatio = (float) height / (float) width;
        setAspectRatio(aspectRatio);
    }

    private void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (uniformProgram != null) {
            uniformProgram.setUniform("aspectRatio", Float.valueOf(this.aspectRatio));
        }
    }

    public void setRefractiveIndex(final float newValue) {
        this.refractiveIndex = newValue;
        if (uniformProgram != null) {
            uniformProgram.setUniform("refractiveIndex", Float.valueOf(newValue));
        }
    }

    /**
     * A null centerPoint throws NullPointerException once uniformProgram exists, and is otherwise
     * stored and fails in the next loadMaterial.
     */
    public void setCenter(final PointF centerPoint) {
        this.center = centerPoint;
        if (uniformProgram != null) {
            uniformProgram.setUniform("center", new Vector2(centerPoint.x, centerPoint.y));
        }
    }

    public void setRadius(final float radius) {
        this.radius = radius;
        if (uniformProgram != null) {
            uniformProgram.setUniform("radius", Float.valueOf(this.radius));
        }
    }
}

package com.melsatra.insta360.sdk.render.renderer.filter;

import android.opengl.Matrix;

import com.melsatra.insta360.sdk.R;

/**
 * This Filter allows the user to transform the frame's texture. Can be used for video or any other
 * texture.
 */
public class TransformFilter extends RenderFilter {
    private float[] transformMatrix;
    private float[] orthographicMatrix = new float[16];
    private boolean aspectRatioIgnored;
    private boolean topLeftAnchored;

    public TransformFilter() {
        super(R.raw.filter_transform_vertex_shader, -1);
        // A square -1..1 box on both axes, which is also what setIgnoreAspectRatio(true) restores.
        Matrix.orthoM(orthographicMatrix, 0, -1, 1, -1, 1, -1, 1);
        // Identity, so the frame is untouched until setTransform3D is called.
        transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();

        if (shaderProgram != null) {
            shaderProgram.setMatrix4("transformMatrix", transformMatrix);
            shaderProgram.setMatrix4("orthographicMatrix", orthographicMatrix);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (!aspectRatioIgnored) {
            // For 1920 x 1080 this is 0.5625, so the vertical range becomes -0.5625..0.5625.
            float scaleFactor = (height * 1f) / (width * 1f);
            Matrix.orthoM(orthographicMatrix, 0, -1, 1, -1 * scaleFactor, 1 * scaleFactor, -1, 1);
            if (shaderProgram != null) {
                shaderProgram.setMatrix4("orthographicMatrix", orthographicMatrix);
            }
        }
    }

    /**
     * Sets the transformation matrix object.
     *
     * @param matrix Should be a 4 x 4 affine transform for use with OpenGL
     */
    public void setTransform3D(final float[] matrix) {
        this.transformMatrix = matrix;
        if (shaderProgram != null) {
            shaderProgram.setMatrix4("transformMatrix", this.transformMatrix);
        }
    }

    /**
     * Returns the transform3D matrix in use.
     *
     * @return float[]
     */
    public float[] getTransform3D() {
        return transformMatrix;
    }

    /**
     * Sets whether the aspect ratio of the view port should be ignored. If set to false the aspect
     * ratio of the view port will be used as ratio for the orthographic project matrix. Default
     * value is false.
     *
     * @param ignore Boolean
     */
    public void setIgnoreAspectRatio(final boolean ignore) {
        this.aspectRatioIgnored = ignore;
        if (ignore) {
            Matrix.orthoM(orthographicMatrix, 0, -1, 1, -1, 1, -1, 1);
            if (shaderProgram != null) {
                shaderProgram.setMatrix4("orthographicMatrix", orthographicMatrix);
            }
        } else {
            // Rebuilds the aspect-corrected matrix from the last output size. This also re-runs
            // super.onOutputSizeChanged with that size.
            onOutputSizeChanged(outputWidth, outputHeight);
        }
    }

    /**
     * Returns whether the aspect ratio is ignored or not.
     *
     * @return boolean
     */
    public boolean ignoreAspectRatio() {
        return this.aspectRatioIgnored;
    }

    /**
     * Stores the top-left anchor flag and re-applies the current projection.
     */
    public void setAnchorTopLeft(boolean anchorTopLeft) {
        this.topLeftAnchored = anchorTopLeft;
        // Only the projection for the current aspectRatioIgnored setting is rebuilt.
        setIgnoreAspectRatio(aspectRatioIgnored);
    }

    /**
     * Returns the stored top-left anchor flag.
     *
     * @return boolean
     */
    public boolean anchorTopLeft() {
        return this.topLeftAnchored;
    }
}

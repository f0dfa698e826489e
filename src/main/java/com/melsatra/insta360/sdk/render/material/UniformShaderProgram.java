/*
 * Stores named uniform values and attribute buffers for a fragment shader. setLocations looks up a
 * location for every stored uniform and attribute and enables each attribute array. applyParams
 * then uploads each uniform with the GL call that matches its runtime type and points each
 * attribute at its buffer. Setting a name again replaces its value, all values are re-sent on
 * every applyParams, and setLocations must run before applyParams.
 */
package com.melsatra.insta360.sdk.render.material;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.HashMap;

import org.rajawali3d.materials.shaders.FragmentShader;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector2;
import org.rajawali3d.math.vector.Vector3;

public class UniformShaderProgram extends FragmentShader {
    private HashMap<String, Integer> uniformHandles = new HashMap<>();
    private HashMap<String, Object> uniformValues = new HashMap<>();
    /**
     * Filled by setLocations, one entry per key of attributeBuffers.
     */
    private HashMap<String, Integer> attributeHandles = new HashMap<>();
    private HashMap<String, ByteBuffer> attributeBuffers = new HashMap<>();

    public UniformShaderProgram(int mProgram) {
        super(mProgram);
    }

    public void setUniform(String key, Float value) {
        uniformValues.put(key, value);
    }

    public void setUniform(String key, Integer value) {
        uniformValues.put(key, value);
    }

    public void setUniform(String key, Vector2 value) {
        uniformValues.put(key, value);
    }

    public void setUniform(String key, Vector3 value) {
        uniformValues.put(key, value);
    }

    /**
     * Stored as a Matrix4 so that applyParams() sends it with glUniformMatrix4fv.
     */
    public void setMatrix4(String key, float[] value) {
        uniformValues.put(key, new Matrix4(value));
    }

    /**
     * Kept as a bare array, which applyParams sends as one 3×3 matrix, so it needs at least 9
     * floats.
     */
    public void setMatrix3(String key, float[] value) {
        uniformValues.put(key, value);
    }

    @Override
    public void setLocations(int mProgram) {
        super.setLocations(mProgram);

        // Locations are looked up only for names set before this call. A uniform set afterwards
        // has no cached location and is skipped by applyParams() until this runs again.
        for (String key : uniformValues.keySet()) {
            int location = getUniformLocation(mProgram, key);
            uniformHandles.put(key, location);
        }

        for (String key : attributeBuffers.keySet()) {
            int location = GLES20.glGetAttribLocation(mProgram, key);
            // Each attribute array is enabled once here, not on every applyParams.
            GLES20.glEnableVertexAttribArray(location);
            attributeHandles.put(key, location);
        }
    }

    @Override
    public void applyParams() {
        super.applyParams();

        for (String key : uniformValues.keySet()) {
            // A name with no cached location, or with a negative one, is skipped.
            int location = uniformHandles.get(key) == null ? -1 : uniformHandles.get(key);
            if (location >= 0) {
                Object value = uniformValues.get(key);
                if (value instanceof Float) {
                    GLES20.glUniform1f(location, ((Float) value).floatValue());
                } else if (value instanceof Vector2) {
                    GLES20.glUniform2fv(location, 1,
                            FloatBuffer.wrap(new float[]{(float) ((Vector2) value).getX(), (float) ((Vector2) value).getY()}));
                } else if (value instanceof Matrix4) {
                    float[] floatValues = ((Matrix4) value).getFloatValues();
                    GLES20.glUniformMatrix4fv(location, 1, false, floatValues, 0);
                } else if (value instanceof float[]) {
                    // A bare float[] can only come from setMatrix3, because setMatrix4 wraps its
                    // array in a Matrix4.
                    float[] floatValues = (float[]) value;
                    GLES20.glUniformMatrix3fv(location, 1, false, floatValues, 0);
                } else if (value instanceof Vector3) {
                    Vector3 vector3 = (Vector3) value;
                    GLES20.glUniform3fv(location, 1,
                            FloatBuffer.wrap(new float[]{(float) vector3.x, (float) vector3.y, (float) vector3.z}));
                } else if (value instanceof Integer) {
                    GLES20.glUniform1i(location, ((Integer) value).intValue());
                }
            }
        }

        for (String key : attributeBuffers.keySet()) {
            // Unboxed without a null check, so every buffer key needs a location from setLocations
            // first.
            int location = attributeHandles.get(key);
            if (location >= 0) {
                // Each attribute reads two components per vertex, unnormalized, with stride 0.
                GLES20.glVertexAttribPointer(location, 2, 5126, false, 0, attributeBuffers.get(key));
            }
        }
    }
}

/*
 * Keeps named uniform values for a vertex shader and sends them to OpenGL each time the shader's
 * parameters are applied. setLocations caches a location for each name already set, and
 * applyParams picks the GL upload call from each value's runtime type. Setting a name again
 * replaces its value, and every stored value is uploaded again on each applyParams call.
 */
package com.melsatra.insta360.sdk.render.material;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.HashMap;

import org.rajawali3d.materials.shaders.VertexShader;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.vector.Vector2;
import org.rajawali3d.math.vector.Vector3;

public class BasicShaderProgram extends VertexShader {
    private HashMap<String, Integer> uniformHandles = new HashMap<>();
    private HashMap<String, Object> uniformValues = new HashMap<>();

    public BasicShaderProgram(int mProgram) {
        super(mProgram);
    }

    public void setUniform(String key, Float value) {
        uniformValues.put(key, value);
    }

    public void setUniform(String key, Vector2 value) {
        uniformValues.put(key, value);
    }

    /**
     * Wrapped in a Matrix4 so applyParams() uploads it with glUniformMatrix4fv.
     */
    public void setMatrix4(String key, float[] value) {
        uniformValues.put(key, new Matrix4(value));
    }

    @Override
    public void setLocations(int mProgram) {
        super.setLocations(mProgram);

        // Only names set before this call get a cached location. Names set later are skipped by
        // applyParams() until this runs again.
        for (String key : uniformValues.keySet()) {
            int location = getUniformLocation(mProgram, key);
            uniformHandles.put(key, location);
        }
    }

    @Override
    public void applyParams() {
        super.applyParams();

        for (String key : uniformValues.keySet()) {
            // A name with no cached location, or with a negative one, is skipped without error.
            int location = uniformHandles.get(key) == null ? -1 : uniformHandles.get(key);
            if (location >= 0) {
                Object value = uniformValues.get(key);
                // Type checks run in order, and a value that matches none of them is not sent;
                // this class's setters store only Float, Vector2 and Matrix4.
                if (value instanceof Float) {
                    GLES20.glUniform1f(location, ((Float) value).floatValue());
                } else if (value instanceof Vector2) {
                    // Vector2 holds doubles, so its components are narrowed to float for the
                    // upload.
                    GLES20.glUniform2fv(location, 1,
                            FloatBuffer.wrap(new float[]{(float) ((Vector2) value).getX(), (float) ((Vector2) value).getY()}));
                } else if (value instanceof Matrix4) {
                    float[] floatValues = ((Matrix4) value).getFloatValues();
                    GLES20.glUniformMatrix4fv(location, 1, false, floatValues, 0);
                } else if (value instanceof float[]) {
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
    }
}

/*
 * Adds a second image input to a render filter: a bitmap is uploaded as a texture and bound to
 * texture unit 2, with its own texture coordinates taken from a rotation and flip setting.
 * loadMaterial registers a draw callback that takes the program id, looks up the second coordinate
 * attribute and sampler uniform, uploads the bitmap if one is held and not recycled, and points
 * the attribute at the coordinate buffer. The constructor builds that buffer, so it exists before
 * any callback runs.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import static android.opengl.GLES20.*;

import android.graphics.Bitmap;

import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.util.IndexCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class TwoInputFilter extends RenderFilter {
    public int mFilterSecondTextureCoordinateAttribute;
    public int mFilterInputTextureUniform2;
    /**
     * Stays -1 until a usable bitmap has been uploaded.
     */
    public int mFilterSourceTexture2 = -1;
    ByteBuffer textureCoordBuffer;
    Bitmap secondInputBitmap;

    public TwoInputFilter(final int vertexShader, final int fragmentShader) {
        super(vertexShader, fragmentShader);
        setRotation(Rotation.NORMAL, false, false);
    }

    public TwoInputFilter(final int fragmentShader) {
        this(R.raw.filter_two_input_vertex_shader, fragmentShader);
    }

    public TwoInputFilter() {
        this(-1, -1);
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        // Deferred to draw time because attribute and uniform locations need the program id and a
        // current GL context.
        runOnDraw.add(new IndexCallback() {
            @Override
            public void callback(int programid) {
                mFilterSecondTextureCoordinateAttribute = glGetAttribLocation(programid, "aTextureCoord2");
                mFilterInputTextureUniform2 = glGetUniformLocation(programid, "uTexture2");
                glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
                if (secondInputBitmap != null && !secondInputBitmap.isRecycled()) {
                    mFilterSourceTexture2 = OpenGlUtils
                            .loadTexture(secondInputBitmap, -1, false);
                }
                glActiveTexture(GL_TEXTURE2);
                glBindTexture(GL_TEXTURE_2D, mFilterSourceTexture2);
                // The sampler reads unit 2, matching the active texture chosen just above.
                glUniform1i(mFilterInputTextureUniform2, 2);
                glActiveTexture(GL_TEXTURE2);
                glBindTexture(GL_TEXTURE_2D, mFilterSourceTexture2);
                glUniform1i(mFilterInputTextureUniform2, 2);
                glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);

                ((Buffer) textureCoordBuffer).position(0);
                glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute, 2, GL_FLOAT, false, 0,
                        textureCoordBuffer);
            }
        });
    }

    public void setBitmap(final Bitmap bitmap) {
        // Null clears the input; a recycled bitmap is ignored and the previous one kept.
        if (bitmap == null || !bitmap.isRecycled()) {
            this.secondInputBitmap = bitmap;
        }
    }

    /**
     * Sets the rotation of the displayed texture. You can set rotation, horizontal flip, and vertical
     * flip.
     *
     * @param rotation Rotation to apply to texture.
     * @param flipHorizontal True if flipping in horizontal direction.
     * @param flipVertical True if flipping in vertical direction.
     */
    public void setRotation(final Rotation rotation, final boolean flipHorizontal,
                            final boolean flipVertical) {
        float[] rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        // Four vertices with two floats each, at 4 bytes per float, give 32 bytes; native order is
        // what GL reads.
        ByteBuffer buf = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buf.asFloatBuffer();
        floatBuffer.put(rotatedTex);
        ((Buffer) floatBuffer).flip();
        textureCoordBuffer = buf;

        ((Buffer) textureCoordBuffer).position(0);
    }
}

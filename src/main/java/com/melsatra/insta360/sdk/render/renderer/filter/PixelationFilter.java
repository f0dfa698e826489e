/*
 * Pixelates the image with a pixel value, 1 by default, and the reciprocals of the output width
 * and height. A size change recomputes those factors and sends them again. loadMaterial sends both
 * the pixel value and the factors, and the factors stay 0 until a size is reported.
 */
package com.melsatra.insta360.sdk.render.renderer.filter;

import com.melsatra.insta360.arutils.log.Logger;
import com.melsatra.insta360.sdk.R;

public class PixelationFilter extends RenderFilter {

    private float pixel = 1.0f;
    private float imageWidthFactor;
    private float imageHeightFactor;

    public PixelationFilter() {
        super(-1, R.raw.filter_pixelation_fragment_shader);
    }

    @Override
    public void loadMaterial() {
        super.loadMaterial();
        setPixel(pixel);
        updateTexelSize();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        // For a 1920 by 1080 output these are about 0.000521 and 0.000926. A zero dimension gives
        // Infinity.
        imageWidthFactor = 1.0f / width;
        imageHeightFactor = 1.0f / height;
        Logger.log("FilterDebug","imageWidthFactor:" +width + " imageHeightFactor:"+height);
        updateTexelSize();
    }

    private void updateTexelSize() {
        if (uniformProgram != null) {
            Logger.log("FilterDebug","imageWidthFactor:" +imageWidthFactor + " imageHeightFactor:"+imageHeightFactor);
            uniformProgram.setUniform("imageWidthFactor", imageWidthFactor);
            uniformProgram.setUniform("imageHeightFactor", imageHeightFactor);
        }
    }

    public void setPixel(float pixel) {
        this.pixel = pixel;
        if (uniformProgram != null) {
            Logger.log("FilterDebug","setPixel:" + pixel);
            uniformProgram.setUniform("pixel", this.pixel);
        }
    }

}

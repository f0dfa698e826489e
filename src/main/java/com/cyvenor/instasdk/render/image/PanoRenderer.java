/*
 * Wraps the base panorama renderer for a stitched photo. It builds the renderer with the stitch
 * model and the AR player type, and gives the photo screen its own names for touch mode, view
 * control and the show call.
 */
package com.cyvenor.instasdk.render.image;

import android.app.Activity;

import com.cyvenor.explore.ui.BasePanoramaRenderer;
import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;

/**
 * The photo viewer's renderer: a camera photo stitched from its two lenses by its offset.
 */
public class PanoRenderer extends BasePanoramaRenderer {
    /**
     * Field initializers run after the base constructor returns, so this keeps the gyroscope the
     * base held at that moment. Being final, it does not follow any later change to that field.
     */
    public final Gyroscope sensorController = gyroscope;

    public PanoRenderer(Activity activity, String path, PanoMetadata metadata) throws PanoException {
        super(activity, requireSource(path, metadata), new SphericalStitchModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER, true);
    }

    public boolean isFingerMode() {
        return isTouchMode();
    }

    public void setFingerMode(boolean fingerMode) {
        setTouchMode(fingerMode);
    }

    public ViewControl getOrientationController() {
        return viewControl;
    }

    public void setImagePath(String path) {
        show(path);
    }
}

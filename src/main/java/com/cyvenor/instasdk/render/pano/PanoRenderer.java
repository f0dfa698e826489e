package com.cyvenor.instasdk.render.pano;

import android.app.Activity;
import android.view.MotionEvent;

import com.cyvenor.explore.ui.BasePanoramaRenderer;
import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;

/**
 * The local photo viewer's renderer: a photo stitched from its two lenses by its offset. Touch
 * turns it while interaction (the single screen) is on and the gyroscope is off.
 */
public class PanoRenderer extends BasePanoramaRenderer {
    public final Gyroscope orientationSensor = gyroscope;

    public PanoRenderer(Activity activity, String path, PanoMetadata metadata) throws PanoException {
        super(activity, requireSource(path, metadata), new SphericalStitchModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER, true);
    }

    public boolean isGyroEnabled() {
        return !isTouchMode();
    }

    public void setGyroEnabled(boolean enabled) {
        setTouchMode(!enabled);
    }

    public boolean isInteractionEnabled() {
        return isSingleScreen();
    }

    public void setInteractionEnabled(boolean enabled) {
        setSingleScreen(enabled);
    }

    public ViewControl getViewController() {
        return viewControl;
    }

    public void handleTouch(MotionEvent event) {
        handleTouchEvent(event);
    }
}

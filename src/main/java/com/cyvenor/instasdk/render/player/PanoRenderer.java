package com.cyvenor.instasdk.render.player;

import android.app.Activity;

import com.cyvenor.explore.ui.BasePanoramaRenderer;
import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.melsatra.insta360.arutils.c.SourceException;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;
import com.melsatra.insta360.sdk.render.source.OnLoadSourceListener;

/**
 * The ijk video player's renderer: a camera video stitched from its two lenses by its offset. The
 * screen listens to the ijk player's events through setRendererListener.
 */
public class PanoRenderer extends BasePanoramaRenderer {
    /** The touch controls, off while the gyroscope turns the single screen. */
    public final Controls controls = new Controls();

    public PanoRenderer(Activity activity, String path, PanoMetadata metadata) throws PanoException {
        super(activity, requireSource(path, metadata), new SphericalStitchModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_IJKPLAYER, true);
    }

    /**
     * The listener hears the ijk player's events it listens for, and onRendererReady once the
     * video shows.
     */
    public void setRendererListener(final RendererListener listener) {
        forwardPlayerEvents(listener);
        getSourceManager().setOnLoadSourceListener(new OnLoadSourceListener() {
            @Override
            public void loadSourceError(SourceException error) {
            }

            @Override
            public void loadSourceFinish(MediaSource source) {
                listener.onRendererReady();
            }
        });
    }

    public boolean isGyroscopeEnabled() {
        return !isTouchMode();
    }

    public void setGyroscopeEnabled(boolean enabled) {
        setTouchMode(!enabled);
    }

    public ViewControl getPanoCamera() {
        return viewControl;
    }

    /** Loads the video again, after the player lost its input. */
    public void retry() {
        setTextureDirty();
    }

    @Override
    public void pause() {
        pausePlayer();
    }

    public class Controls {
        public void enable() {
            touchController.setEnabled(true);
        }

        public void disable() {
            touchController.setEnabled(false);
        }
    }
}

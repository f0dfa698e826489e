package com.cyvenor.instasdk.render.panorama;

import android.app.Activity;

import com.cyvenor.explore.ui.BasePanoramaRenderer;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalModel;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * The renderer of a stitched (equirectangular) panorama, a photo or a video played by the
 * platform's player.
 */
public class PanoramaRenderer extends BasePanoramaRenderer {

    public PanoramaRenderer(Activity activity, String path) {
        super(activity, MediaSourceFactory.create(path), new SphericalModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_MEDIAPLAYER, true);
    }

    /** Plays the file, unless it is already the one shown. */
    public void setDataSource(String path) {
        MediaSource current = getSourceManager().getCurrentSource();
        if (current == null || !path.equals(current.getData())) {
            show(path);
        }
    }

    /**
     * The listener hears the platform player's events it listens for, and each start and stop.
     */
    public void setPlaybackListener(final PlaybackListener listener) {
        forwardPlayerEvents(listener);
        player().setOnStateChangedListener(new ISurfacePlayer.OnStateChangedListener() {
            @Override
            public void onPlaying() {
                listener.onPlaybackStateChanged();
            }

            @Override
            public void onPaused() {
                listener.onPlaybackStateChanged();
            }

            @Override
            public void onPositionChanged(long position, long duration) {
            }

            @Override
            public void onStopped() {
                listener.onPlaybackStateChanged();
            }
        });
    }

    public ViewControl getCameraController() {
        return viewControl;
    }

    public GestureController getInteractionController() {
        return getTouchController();
    }

    @Override
    public void pause() {
        pausePlayer();
    }

    /** The screen left the front: the surface and the video pause. */
    public void onActivityPause() {
        super.pause();
        pausePlayer();
    }

    public void onActivityResume() {
        resume();
    }

    public void onActivityDestroy() {
        release();
    }
}

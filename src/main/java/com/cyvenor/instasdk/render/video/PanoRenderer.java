/*
 * Wraps the base panorama renderer for a stitched camera video on the AR player. It exposes the
 * texture holder's player delegate for completion events, and gives the video screen its own names
 * for touch mode, view control and the show call.
 */
package com.cyvenor.instasdk.render.video;

import android.app.Activity;

import com.cyvenor.explore.ui.BasePanoramaRenderer;
import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * The video player's renderer: a camera video stitched from its two lenses by its offset, played
 * by the renderer's player.
 */
public class PanoRenderer extends BasePanoramaRenderer {
    public final PlayerDelegate videoPlayer;

    public PanoRenderer(Activity activity, String path, PanoMetadata metadata) throws PanoException {
        super(activity, requireSource(path, metadata), new SphericalStitchModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER, true);
        // Taken once after super(...) returns, so it is the delegate the texture holder had at
        // construction.
        videoPlayer = getTextureHolder().getPlayerDelegate();
    }

    public void setPlaybackListener(final PlaybackListener listener) {
        // Each call sets the completion callback on the delegate; the listener hears only when the
        // video reaches its end.
        videoPlayer.setOnCompletionListener(new ISurfacePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(ISurfacePlayer surfacePlayer) {
                listener.onPlaybackCompleted();
            }
        });
    }

    public boolean isFingerMode() {
        return isTouchMode();
    }

    public void setFingerMode(boolean fingerMode) {
        setTouchMode(fingerMode);
    }

    public ViewControl getSphere() {
        return viewControl;
    }

    /** Plays another video from its start (the screen passes position 0). */
    public void setVideoPath(String path, int position) {
        show(path);
    }

    @Override
    public void pause() {
        pausePlayer();
    }
}

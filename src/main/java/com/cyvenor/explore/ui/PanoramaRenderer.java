/*
 * Sets up the stitched-video player. Once the player is prepared, it hands its parts to the
 * screen: the media player for playback control, the camera for view turns and the video texture
 * size. It then signals that loading has finished.
 */
package com.cyvenor.explore.ui;

import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalModel;

/**
 * IjkMediaPlayerStitchVideoActivity's renderer: the screen's stitched (equirectangular) video,
 * played by the ijk player, which the screen drives and listens to itself.
 */
class PanoramaRenderer extends BasePanoramaRenderer {
    private final IjkMediaPlayerStitchVideoActivity screen;

    PanoramaRenderer(IjkMediaPlayerStitchVideoActivity context, IjkMediaPlayerStitchVideoActivity screen,
                     boolean singleScreen) {
        // screen.videoUrl is read here, so it must already be set when the renderer is built.
        super(context, MediaSourceFactory.create(screen.videoUrl), new SphericalModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_IJKPLAYER, singleScreen);
        this.screen = screen;
        forwardPlayerEvents(screen);
    }

    @Override
    protected void onPlayerPrepared() {
        screen.mediaPlayer = player().getMediaPlayer();
        screen.camera = getCamera();
        screen.videoSizeHolder = getVideoTexture();
        screen.onLoadingFinished();
    }
}

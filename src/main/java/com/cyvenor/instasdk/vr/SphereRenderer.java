package com.cyvenor.instasdk.vr;

import com.cyvenor.explore.ui.BasePanoramaRenderer;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalParallaxModel;

/**
 * DoubleSphereVRActivity's renderer: the screen's video on a sphere per eye, played by the
 * platform's player, which the screen drives and listens to itself.
 */
class SphereRenderer extends BasePanoramaRenderer {
    private final DoubleSphereVRActivity screen;

    SphereRenderer(DoubleSphereVRActivity context, DoubleSphereVRActivity screen, boolean singleScreen) {
        super(context, MediaSourceFactory.create(screen.videoUrl), new SphericalParallaxModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_MEDIAPLAYER, singleScreen);
        this.screen = screen;
        forwardPlayerEvents(screen);
    }

    @Override
    protected void onPlayerPrepared() {
        screen.mediaPlayer = player().getMediaPlayer();
        screen.cameraControl = getCamera();
        screen.frameSize = getVideoTexture();
        screen.restorePlayerState();
    }
}

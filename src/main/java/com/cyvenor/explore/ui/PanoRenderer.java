package com.cyvenor.explore.ui;

import android.view.Surface;

import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;

/**
 * IjkMediaPlayerVideoActivity's renderer: a camera video stitched by its offset and played by the
 * ijk player, which the screen drives and listens to itself.
 */
class PanoRenderer extends BasePanoramaRenderer implements GyroControl {
    private final IjkMediaPlayerVideoActivity screen;
    /** The surface the player draws into, once it has one. */
    Surface videoSurface;

    PanoRenderer(IjkMediaPlayerVideoActivity context, IjkMediaPlayerVideoActivity screen, String path,
                 PanoMetadata metadata) {
        super(context, sourceOf(path, metadata), new SphericalStitchModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_IJKPLAYER, true);
        this.screen = screen;
        forwardPlayerEvents(screen);
    }

    @Override
    public void setGyroHelper(HeadTracker tracker) {
        setSensorController(tracker);
    }

    /** Plays another video from its start (the screen passes position 0). */
    void switchVideo(String path, int position) {
        show(path);
    }

    /** The screen gets the prepared player, the camera its touches turn and the video's texture. */
    @Override
    protected void onPlayerPrepared() {
        screen.mediaPlayer = player().getMediaPlayer();
        screen.cameraController = getCamera();
        screen.textureSize = getVideoTexture();
        videoSurface = player().getPlayer().getSurface();
        screen.onMediaReady();
    }
}

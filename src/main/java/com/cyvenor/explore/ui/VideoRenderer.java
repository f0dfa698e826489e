/*
 * Wraps the stitched camera video for MediaPlayerVideoActivity. The source is built from the path
 * and its metadata, head tracking can be attached later, and another file can be loaded into the
 * same renderer. When the player is prepared, the screen receives the media player, camera and
 * texture size before onPlaybackStarted runs, so that callback can already use them.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;

/**
 * MediaPlayerVideoActivity's renderer: a camera video stitched by its offset and played by the
 * platform's player, which the screen drives and listens to itself.
 */
class VideoRenderer extends BasePanoramaRenderer {
    private final MediaPlayerVideoActivity screen;

    VideoRenderer(MediaPlayerVideoActivity context, MediaPlayerVideoActivity screen, String path,
                  PanoMetadata metadata) {
        super(context, sourceOf(path, metadata), new SphericalStitchModel(),
                IPlayerFactory.DefaultPlayerFactory.TYPE_MEDIAPLAYER, true);
        this.screen = screen;
        forwardPlayerEvents(screen);
    }

    void setTracker(HeadTracker tracker) {
        setSensorController(tracker);
    }

    void loadVideo(String path) {
        show(path);
    }

    @Override
    protected void onPlayerPrepared() {
        screen.mediaPlayer = player().getMediaPlayer();
        screen.camera = getCamera();
        screen.videoSize = getVideoTexture();
        screen.onPlaybackStarted();
    }
}

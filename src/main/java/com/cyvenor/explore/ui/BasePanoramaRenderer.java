package com.cyvenor.explore.ui;

import android.app.Activity;
import android.media.MediaPlayer;

import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.HeadTrackerController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;

import org.rajawali3d.cameras.Camera;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.math.Quaternion;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The renderer of the older viewers and players: the SDK's renderer on a single or VR double
 * screen, turned by touch (the gesture controller) or by the phone's motion (the head tracker
 * controller), with the shown file's video player, under the names those screens use.
 */
public class BasePanoramaRenderer extends Insta360PanoRenderer {
    protected final GestureController touchController;
    protected final HeadTrackerController gyroController;
    private boolean touchMode = true;
    private boolean sensorOn = true;

    /** The motion sensor, which the screens stop while they are hidden. */
    public final Gyroscope gyroscope = new Gyroscope();
    /** The view under the names the screens use for it. */
    protected final ViewControl viewControl = new ViewControl();

    public BasePanoramaRenderer(Activity activity, MediaSource source, RenderModel model, int playerType,
                                boolean singleScreen) {
        super(activity, sources(source), new FishEyeStrategy(), new IPlayerFactory.DefaultPlayerFactory(playerType),
                model, new DoubleScreen(singleScreen));
        touchController = new GestureController(activity, getRenderModel().getCamera());
        touchController.setRenderer(this);
        touchController.setHolders(getRenderModel());
        gyroController = new HeadTrackerController(activity);
        gyroController.setHolders(getRenderModel());
        getControllerManager().addController(GestureController.class.getSimpleName(), touchController);
        getControllerManager().addController(HeadTrackerController.class.getSimpleName(), gyroController);
        applyControl();
    }

    private static List<MediaSource> sources(MediaSource source) {
        List<MediaSource> sources = new ArrayList<>();
        if (source != null) {
            sources.add(source);
        }
        return sources;
    }

    /**
     * The source of a photo or video file with its lens offset; null for any other file.
     */
    protected static MediaSource sourceOf(String path, PanoMetadata metadata) {
        MediaSource source = MediaSourceFactory.create(path);
        if (source != null && metadata != null && metadata.getOffset() != null) {
            source.setDataPath(metadata.getOffset());
        }
        return source;
    }

    protected static MediaSource requireSource(String path, PanoMetadata metadata) throws PanoException {
        MediaSource source = sourceOf(path, metadata);
        if (source == null) {
            throw new PanoException("not a panorama photo or video: " + path);
        }
        return source;
    }

    /** The screen's own head tracker, which it starts and stops, drives the gyroscope mode. */
    public void setSensorController(HeadTracker tracker) {
        gyroController.setHeadTracker(tracker);
    }

    public boolean isSingleScreen() {
        return ((DoubleScreen) getRenderScreen()).isSingle();
    }

    public void setSingleScreen(boolean single) {
        ((DoubleScreen) getRenderScreen()).setSingle(single);
    }

    /** True while touch turns the view, false while the phone's motion does. */
    public boolean isTouchMode() {
        return touchMode;
    }

    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
        applyControl();
    }

    private void applyControl() {
        touchController.setEnabled(touchMode);
        gyroController.setEnabled(!touchMode && sensorOn);
    }

    public void handleTouchEvent(android.view.MotionEvent event) {
        onTouchEvent(event);
    }

    public Camera getCamera() {
        return getRenderModel().getCamera();
    }

    public GestureController getTouchController() {
        return touchController;
    }

    /** Shows another file (with the offset of its metadata; setOffset changes it). */
    protected void show(String path) {
        getSourceManager().start(MediaSourceFactory.create(path));
    }

    public void setOffset(String offset) {
        MediaSource source = getSourceManager().getCurrentSource();
        if (source != null) {
            source.setDataPath(offset);
            setModelDirty();
        }
    }

    /** Frees the player, textures and scenes; the renderer is not used afterwards. */
    public void release() {
        if (getSourceManager() != null) {
            onDestroy();
        }
    }

    protected PlayerDelegate player() {
        return getTextureHolder().getPlayerDelegate();
    }

    public boolean isPlaying() {
        return player().isPlaying();
    }

    public void start() {
        player().start();
    }

    protected void pausePlayer() {
        player().pause();
    }

    public void seekTo(int position) {
        player().seekTo(position);
    }

    public int getDuration() {
        return (int) player().getDuration();
    }

    public int getCurrentPosition() {
        return player().getPlayer() != null ? player().getPlayer().getCurrentPosition() : 0;
    }

    /** The texture the video plays into. */
    public ATexture getVideoTexture() {
        return getTextureHolder().getTexture();
    }

    /** Runs when the video player is prepared, before the screen hears of it. */
    protected void onPlayerPrepared() {
    }

    /**
     * Hands the video player's events to a screen that listens to the platform or ijk player
     * itself, with that player as their source.
     */
    protected void forwardPlayerEvents(final Object screen) {
        final PlayerDelegate delegate = player();
        delegate.setOnPreparedListener(new ISurfacePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(ISurfacePlayer surfacePlayer) {
                onPlayerPrepared();
                Object mp = delegate.getMediaPlayer();
                if (screen instanceof IMediaPlayer.OnPreparedListener) {
                    ((IMediaPlayer.OnPreparedListener) screen).onPrepared((IMediaPlayer) mp);
                } else if (screen instanceof MediaPlayer.OnPreparedListener) {
                    ((MediaPlayer.OnPreparedListener) screen).onPrepared((MediaPlayer) mp);
                }
            }
        });
        delegate.setOnCompletionListener(new ISurfacePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(ISurfacePlayer surfacePlayer) {
                Object mp = delegate.getMediaPlayer();
                if (screen instanceof IMediaPlayer.OnCompletionListener) {
                    ((IMediaPlayer.OnCompletionListener) screen).onCompletion((IMediaPlayer) mp);
                } else if (screen instanceof MediaPlayer.OnCompletionListener) {
                    ((MediaPlayer.OnCompletionListener) screen).onCompletion((MediaPlayer) mp);
                }
            }
        });
        delegate.setOnErrorListener(new ISurfacePlayer.OnErrorListener() {
            @Override
            public boolean onError(ISurfacePlayer surfacePlayer, int what, int extra) {
                Object mp = delegate.getMediaPlayer();
                if (screen instanceof IMediaPlayer.OnErrorListener) {
                    return ((IMediaPlayer.OnErrorListener) screen).onError((IMediaPlayer) mp, what, extra);
                } else if (screen instanceof MediaPlayer.OnErrorListener) {
                    return ((MediaPlayer.OnErrorListener) screen).onError((MediaPlayer) mp, what, extra);
                }
                return false;
            }
        });
        delegate.setOnInfoListener(new ISurfacePlayer.OnInfoListener() {
            @Override
            public boolean onInfo(ISurfacePlayer surfacePlayer, int what, int extra) {
                Object mp = delegate.getMediaPlayer();
                if (screen instanceof IMediaPlayer.OnInfoListener) {
                    return ((IMediaPlayer.OnInfoListener) screen).onInfo((IMediaPlayer) mp, what, extra);
                } else if (screen instanceof MediaPlayer.OnInfoListener) {
                    return ((MediaPlayer.OnInfoListener) screen).onInfo((MediaPlayer) mp, what, extra);
                }
                return false;
            }
        });
        delegate.getPlayer().setOnBufferingUpdateListener(new ISurfacePlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(ISurfacePlayer surfacePlayer, int percent) {
                Object mp = delegate.getMediaPlayer();
                if (screen instanceof IMediaPlayer.OnBufferingUpdateListener) {
                    ((IMediaPlayer.OnBufferingUpdateListener) screen).onBufferingUpdate((IMediaPlayer) mp, percent);
                } else if (screen instanceof MediaPlayer.OnBufferingUpdateListener) {
                    ((MediaPlayer.OnBufferingUpdateListener) screen).onBufferingUpdate((MediaPlayer) mp, percent);
                }
            }
        });
    }

    /** Starts and stops following the phone's motion; the gyroscope mode uses it while started. */
    public class Gyroscope {
        public void start() {
            sensorOn = true;
            applyControl();
        }

        public void stop() {
            sensorOn = false;
            applyControl();
        }
    }

    /**
     * The camera's distance from the sphere's centre (the screens' angle, pitch or rotation
     * value) and the turn of the view.
     */
    public class ViewControl {
        public void setZ(double z) {
            getCamera().setZ(z);
        }

        public void setAngle(double z) {
            setZ(z);
        }

        public void setPitch(double z) {
            setZ(z);
        }

        public void setRotation(double z) {
            setZ(z);
        }

        public void setOrientation(Quaternion orientation) {
            getRenderModel().setOrientation(orientation);
        }
    }
}

/*
 * Plays a video through a MediaPlayer whose frames are drawn by a Rajawali renderer, where the
 * view is turned by finger drags and pinch zoom or by a head tracker, in single- or double-screen
 * mode. onCreate wires the views, starts and binds MediaService, and builds the renderer from
 * metadata parsed from the video's offset string. Play and pause go through startPlayback and
 * pausePlayback, which keep the controller button's icon and tag in step with the player. For http
 * URLs, playback first passes through refreshNetwork, which checks the network type. The flags
 * savedPosition, resumed, paused, errorOccurred and controlsEnabled carry state between lifecycle,
 * player, touch and click callbacks, and the seek bars work on a 0–100 percent scale.
 */
package com.cyvenor.explore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.cyvenor.instasdk.sensor.data.SensorData;
import com.cyvenor.instasdk.service.MediaService;
import com.cyvenor.instasdk.loading.LoadingController;
import com.cyvenor.instasdk.util.GuidePreference;
import com.cyvenor.explore.util.NetworkUtils;
import com.cyvenor.instasdk.util.PanoUtils;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;
import com.cyvenor.instasdk.util.TimeFormatter;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.rajawali3d.ATransformable3D;
import org.rajawali3d.scene.RajawaliScene;
import org.rajawali3d.surface.RajawaliSurfaceView;

/**
 * One object receives every player, gesture, click and progress-bar callback, so all of them read
 * and write the same fields below.
 */
public class MediaPlayerVideoActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        GestureDetector.OnGestureListener, View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {
    /**
     * Stays null until onPlaybackStarted or refreshNetwork creates it; until then onTouchEvent
     * hands events to the default Activity handling.
     */
    private GestureDetector gestureDetector;

    public String videoUrl;
    FrameLayout container;
    Button voiceButton;
    AudioManager audioManager;
    int maxVolume;

    int currentVolume;
    RelativeLayout overflowLayout;
    DiscreteSeekBar voiceSeekBar;
    DiscreteSeekBar progressSeekBar;
    TextView currentTimeView;
    RelativeLayout noWifiLayout;
    RelativeLayout noNetworkLayout;
    RelativeLayout mediaController;
    private VideoRenderer renderer;
    NetworkReceiver mediaReceiver;
    private Button screenButton;
    private Button operateButton;
    private Button controllerButton;
    private ImageView loadingImage;
    LoadingController loadingAnimator;
    private AnimationDrawable loadingAnimation;
    private Button confirmButton;
    private Button cancelButton;
    private Button refreshButton;
    private Button closeButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView errorText;
    private LinearLayout guideLayout;
    private TextView totalTimeView;
    private LinearLayout replayLayout;
    private ImageView replayImage;
    private ProgressBar bufferProgress;
    private RajawaliSurfaceView surfaceView;
    int frameCounter = 0;
    float zoomLimit = 10000f;
    MediaService downloadService;
    MediaPlayer mediaPlayer;
    /**
     * Remembers the touch-mode choice so that switching back from double to single screen, or
     * resuming, restores it.
     */
    private boolean fingerMode;
    double maxFovDegrees = 105;
    /**
     * Set in onPause and cleared in onResume; refreshNetwork will not start playback while it is
     * set.
     */
    private boolean paused = false;
    /**
     * True once the mobile-data prompt has been shown in the current non-wifi period, so later
     * refreshNetwork calls resume without asking again; cleared on wifi or when disconnected.
     */
    private boolean mobileDataPrompted = false;
    /**
     * Messages 0, 2 and 3 go to this handler; message 3 is always posted with a 5000 ms delay
     * after a control interaction and removed by cancelHideControls, so each interaction restarts
     * that delay.
     */
    Handler handler = new MessageHandler(this);
    private boolean guideShown = true;
    private GuidePreference settingsStore;
    org.rajawali3d.materials.textures.ATexture videoSize;
    /**
     * Consumed once by refreshNetwork: when set and the replay overlay is showing, the overlay is
     * swapped for the buffering spinner.
     */
    boolean pendingReplayReset = false;
    /**
     * Holds the bindService result in onCreate, is then set true by onResume and false by onPause,
     * and onPlaybackStarted stops the service and clears it when it is true.
     */
    boolean resumed = false;
    /**
     * Set by each handled onError case and cleared by refreshNetwork; onPlaybackStarted and
     * onCompletion read it to show errorText instead of the normal controls or the replay overlay.
     */
    private boolean errorOccurred = false;
    /**
     * Playback position in milliseconds kept across pause, resume and network checks; it is reset
     * to 0 on completion, replay, rewind and destroy.
     */
    private int savedPosition = 0;
    /**
     * Cleared when playback completes so taps cannot toggle the controls while the replay overlay
     * shows; startPlayback sets it again.
     */
    private boolean controlsEnabled = true;
    private com.google.vrtoolkit.cardboard.sensors.HeadTracker analytics;
    private ServiceConnection serviceConnection = new MediaServiceConnection(this);
    /**
     * Position of the current video in mediaList; it stays 0 when the URL matches no cached entry.
     */
    private int currentIndex = 0;
    private List<PanoMedia> mediaList;
    private Intent serviceIntent;
    /**
     * Drag sensitivity of 0.140625 degrees per pixel, stored in radians; a 100 px drag turns the
     * view by 14.0625 degrees, about 0.245 rad.
     */
    private final double sensitivity = Math.toRadians(0.140625);

    ATransformable3D camera;
    PanoMetadata panoramaSource;

    /**
     * Camera orientation captured at ACTION_DOWN; rotation during a drag is computed from these
     * start angles plus the finger offset, not added up per move event.
     */
    org.rajawali3d.math.Quaternion startOrientation = new org.rajawali3d.math.Quaternion();
    float downX = 0, downY = 0, deltaX = 0, deltaY = 0;
    double startPitch = 0, startYaw = 0, startRoll = 0;
    /**
     * Last computed yaw and pitch in radians; near the poles pitch can keep its previous value
     * when the drag direction is refused.
     */
    double yaw = 0, pitch = 0;
    double[] eulerAngles;

    double pitchDegrees;

    double rollDegrees;


    /**
     * Gesture state: ACTION_DOWN enters ROTATE, a second finger farther than 10 px away enters
     * ZOOM, and lifting any finger returns to NONE.
     */
    private int touchMode = TOUCH_NONE;
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_ROTATE = 1;
    private static final int TOUCH_ZOOM = 2;
    /**
     * Distance between the two fingers when the pinch began; zoom scale is the current distance
     * divided by this one.
     */
    private double initialPinchDistance = 1;
    RajawaliScene[] cameras;
    SensorData[] sensorData;
    /**
     * Finger rotation and zoom run only when this is true and the renderer is in touch mode; only
     * the screen and operate buttons set it to true.
     */
    private boolean touchEnabled = false;
    /**
     * Field of view when the pinch began; each move computes a new value from it, so zoom does not
     * drift over many events.
     */
    private double startFov = 0;

    @Override
    protected void onCreate(final Bundle icicle) {

        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        settingsStore = new GuidePreference(this);
        analytics = new com.google.vrtoolkit.cardboard.sensors.HeadTracker(this);
        setContentView(R.layout.activity_media_player_video);
        // The video URL comes from the "url" extra and becomes the empty string when the extra is
        // absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoUrl = extras.getString("url", "");
        }
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        noNetworkLayout = (RelativeLayout) findViewById(R.id.layout_no_network);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(this, getString(R.string.video_url_null), Toast.LENGTH_SHORT).show();
            finish();
        }

        errorText = (TextView) findViewById(R.id.tv_error);
        guideLayout = (LinearLayout) findViewById(R.id.layout_guide);
        guideLayout.setOnClickListener(this);

        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        mediaController = (RelativeLayout) findViewById(R.id.layout_media_controller);

        controllerButton = (Button) findViewById(R.id.btn_controller);
        progressSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_progress);
        currentTimeView = (TextView) findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total_time);
        // The layout's loading image must hold an AnimationDrawable or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimator = new LoadingController(MediaPlayerVideoActivity.this, loadingAnimation);
        handler.sendEmptyMessage(2);

        // The pause button and progress bar start disabled; onPlaybackStarted enables the bar once
        // the video is running.
        controllerButton.setBackgroundResource(R.mipmap.btn_pause_disabled);
        progressSeekBar.setEnabled(false);
        serviceIntent = new Intent();
        serviceIntent.setClass(getApplicationContext(), MediaService.class);

        // The service is started and then bound so it keeps running on its own; the bind result is
        // stored in resumed.
        if (!resumed) {
            startService(serviceIntent);
            resumed = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
        bufferProgress = (ProgressBar) findViewById(R.id.pb_buffer);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        container = (FrameLayout) findViewById(R.id.layout_container);
        container.setOnClickListener(this);
        screenButton = (Button) findViewById(R.id.btn_screen);
        screenButton.setOnClickListener(this);
        operateButton = (Button) findViewById(R.id.btn_operate);
        operateButton.setOnClickListener(this);
        operateButton.setTag(0);

        overflowLayout = (RelativeLayout) findViewById(R.id.layout_overflow);
        voiceSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_voice);

        voiceButton = (Button) findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        voiceSeekBar.setOnProgressChangeListener(new VoiceProgressListener(this));


        // The system stream volume is shown as a percentage with integer division; for example max
        // 15 and current 7 gives 700 / 15 = 46.
        voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
        updateVolumeIcon(voiceSeekBar.getProgress());

        closeButton = (Button) findViewById(R.id.btn_close);
        prevButton = (ImageView) findViewById(R.id.iv_prev);
        nextButton = (ImageView) findViewById(R.id.iv_next);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        controllerButton.setOnClickListener(this);
        progressSeekBar.setOnProgressChangeListener(this);

        closeButton.setOnClickListener(this);


        surfaceView = (RajawaliSurfaceView) findViewById(R.id.surfaceView);
        // With RENDERMODE_WHEN_DIRTY the surface draws a frame only when a render is requested,
        // not continuously.
        surfaceView.setRenderMode(org.rajawali3d.surface.IRajawaliSurface.RENDERMODE_WHEN_DIRTY);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        String params = PanoUtils.readOffset(videoUrl);

        // fall back to default lens parameters when the video carries none
        if (TextUtils.isEmpty(params)) {
            params = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
        }
        // The parsed metadata, whether read from the video or the fallback, is handed to the
        // renderer, which draws the video with it.
        PanoMetadata metadata = PanoMetadata.parse(params);
        renderer = new VideoRenderer(this, this, videoUrl, metadata);
        renderer.setTracker(analytics);
        surfaceView.setSurfaceRenderer(renderer);
        surfaceView.onResume();

        // Playback always opens in single-screen mode with the single-screen icon; the touch-mode
        // flag is read back from the renderer's default.
        renderer.setSingleScreen(true);
        screenButton.setBackgroundResource(R.drawable.btn_screen_single);
        fingerMode = renderer.isTouchMode();
        replayLayout = (LinearLayout) findViewById(R.id.layout_replay);
        replayImage = (ImageView) findViewById(R.id.iv_replay);
        replayImage.setOnClickListener(this);
        noWifiLayout = (RelativeLayout) findViewById(R.id.layout_no_wifi);
        // Finds the opened video in the cached media list by comparing cache paths; if several
        // match, the last one wins.
        mediaList = MediaCache.getInstance().listCachedMedia();

        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getCachePath().equals(videoUrl)) {
                currentIndex = i;
            }
        }


    }


    /**
     * Each focus change reloads the loading background and restarts its animation; when focus is
     * lost while resumed is false, playback is paused.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        loadingImage.setBackgroundResource(R.drawable.ld);
        final AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();

        if (!hasFocus) {
            if (!resumed) {
                if (mediaPlayer != null) {
                    pausePlayback();
                }
            }
        }
    }

    /**
     * Only two icons exist: muted at 0 and high for any positive percentage; a negative value
     * leaves the icon as it was.
     */
    private void updateVolumeIcon(int volume) {
        if (volume == 0) {
            voiceButton.setBackgroundResource(R.drawable.btn_voice_none);
        }
        if (volume > 0) {
            voiceButton.setBackgroundResource(R.drawable.btn_voice_high);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }

    }


    /**
     * GONE also removes the bar from layout, so the surrounding overlay closes up around it.
     */
    public void hideVoiceBar() {
        voiceSeekBar.setVisibility(View.GONE);
    }


    /**
     * Handles finger rotation and pinch zoom directly on the renderer camera, then passes the
     * event to the gesture detector for taps; its return value becomes the method's result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled && renderer.isTouchMode()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = TOUCH_ROTATE;
                    downX = event.getX();
                    downY = event.getY();
                    camera.getOrientation(startOrientation);
                    double[] angles = QuaternionUtils.quaternion2euler(startOrientation);
                    // The Euler array is read as index 0 yaw, 1 roll and 2 pitch, in radians.
                    startPitch = angles[2];
                    startYaw = angles[0];
                    startRoll = angles[1];
                    break;
                // Move events do nothing until the camera reference is set.
                case MotionEvent.ACTION_MOVE:
                    if (camera != null) {
                        if (touchMode == TOUCH_ZOOM) {
                            double pinchDistance = pinchDistance(event);
                            double scale = pinchDistance / initialPinchDistance;
                            // The new field of view keeps the view-plane width scaled by the
                            // pinch: fov = 2·atan(tan(startFov/2)/scale). From 100 degrees, scale
                            // 1.1 gives 2·atan(1.1918/1.1) ≈ 94.6 degrees and is applied.
                            double fov = Math.atan(Math.tan(startFov * Math.PI / 180 / 2) / scale) * 2 * 180 / Math.PI;
                            // Values outside the open range 90–105 are ignored, so the camera
                            // keeps its last accepted field of view. From 100 degrees, scale 1.2
                            // gives about 89.6 and scale 0.9 gives about 105.9, and both are
                            // rejected.
                            if (fov > 90 && fov < 105) {
                                renderer.getCurrentScene().getCamera().setFieldOfView(fov);
                            }
                        } else if (touchMode == TOUCH_ROTATE) {
                            // Offsets are measured from the touch-down point, so yaw and pitch are
                            // absolute relative to startYaw and startPitch; for example deltaX 100
                            // px adds about 0.245 rad of yaw.
                            deltaX = event.getX() - downX;
                            deltaY = event.getY() - downY;
                            eulerAngles = QuaternionUtils.quaternion2euler(camera.getOrientation());
                            pitchDegrees = Math.toDegrees(eulerAngles[2]);
                            rollDegrees = Math.toDegrees(eulerAngles[0]);

                            // near the poles only allow pitching back towards the horizon
                            if (pitchDegrees > -60 && pitchDegrees < 60) {
                                yaw = deltaX * sensitivity + startYaw;
                                pitch = deltaY * sensitivity + startPitch;
                            } else {
                                // Below −60 degrees pitch only a downward drag (positive deltaY)
                                // changes pitch, and above 60 only an upward drag; yaw always
                                // follows the horizontal drag.
                                if (pitchDegrees < -60) {
                                    if (deltaY > 0) {
                                        pitch = deltaY * sensitivity + startPitch;
                                    }
                                    yaw = deltaX * sensitivity + startYaw;
                                }
                                if (pitchDegrees > 60) {
                                    if (deltaY < 0) {
                                        pitch = deltaY * sensitivity + startPitch;
                                    }
                                    yaw = deltaX * sensitivity + startYaw;
                                }

                            }

                            org.rajawali3d.math.Quaternion orientation = new org.rajawali3d.math.Quaternion();
                            renderer.getCurrentCamera().getOrientation(orientation);
                            // Roll is forced to 0, so the rotated view never tilts sideways.
                            org.rajawali3d.math.Quaternion rotation = QuaternionUtils.angleQuaternion(pitch, yaw, 0);
                            camera.setOrientation(rotation);

                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = TOUCH_NONE;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = TOUCH_NONE;
                    break;
                // The pinch starts only when the two fingers are more than 10 px apart, which
                // keeps the scale division away from a tiny start distance; otherwise the mode
                // stays as it was.
                case MotionEvent.ACTION_POINTER_DOWN:
                    initialPinchDistance = pinchDistance(event);
                    if (initialPinchDistance > 10) {
                        touchMode = TOUCH_ZOOM;
                        startFov = renderer.getCurrentScene().getCamera().getFieldOfView();

                    }
                    break;
                default:
                    break;
            }
        }
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        } else {
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers;
     * fingers at offsets 30 and 40 give 50.
     */
    private double pinchDistance(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Only http sources are handled here: unless the replay overlay is up, the player seeks to
     * savedPosition, starts if the activity is resumed and shows the total time. Other sources are
     * started from onPlaybackStarted.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (videoUrl.startsWith("http")) {
            if (replayLayout.getVisibility() == View.GONE) {
                mediaPlayer.seekTo(savedPosition);
                if (resumed) {
                    startPlayback();
                    handler.sendEmptyMessage(0);
                }
                totalTimeView.setText("/" + TimeFormatter.format(mediaPlayer.getDuration()));
            }
        }
    }


    /**
     * Once a video runs, this drops the loading visuals, enables the controls, pauses the player,
     * and then resumes it through the network check for http or directly from savedPosition for
     * local files.
     */
    public void onPlaybackStarted() {
        if (resumed) {
            stopService(serviceIntent);
            resumed = false;
        }
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
        controllerButton.setBackgroundResource(R.drawable.btn_pause);
        progressSeekBar.setEnabled(true);

        // With an error message pending, only errorText is shown; otherwise the controls appear,
        // message 3 is queued after 5000 ms and the gesture detector is created.
        if (errorOccurred && !errorText.getText().equals("")) {
            errorText.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(3, 5000);
            gestureDetector = new GestureDetector(this, this);
        }
        // Pausing first means playback resumes only through the branch below, so the network check
        // applies to http URLs.
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        }

        if (videoUrl.startsWith("http")) {
            refreshNetwork();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(savedPosition);
                startPlayback();
            }
        }

        // The guide is shown once: the preference is cleared as soon as it has been read as true.
        guideShown = settingsStore.isShowGuide();
        if (guideShown) {
            guideLayout.setVisibility(View.VISIBLE);
            settingsStore.setShowGuide(false);

        }
        // Tag "0" marks playing with the pause icon and "1" marks paused with the play icon, the
        // same convention startPlayback and pausePlayback use.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                controllerButton.setBackgroundResource(R.drawable.btn_pause);
                controllerButton.setTag("0");
            } else {
                controllerButton.setBackgroundResource(R.drawable.btn_play);
                controllerButton.setTag("1");
            }
        }

    }


    /**
     * MediaPlayer reports 0 by 0 when no size is known yet; such reports are ignored.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        if (width > 0 && height > 0) {
            videoSize.setWidth(width);
            videoSize.setHeight(height);
        }
    }

    /**
     * Position is read after pausing so savedPosition matches the frame left on screen; the view
     * also drops back to single screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
        loadingAnimator.stop();
        if (downloadService != null) {
            downloadService.release();
        }
        analytics.stopTracking();
        if (mediaPlayer != null) {
            pausePlayback();
            renderer.setSingleScreen(true);


            // onResume seeks back to this position only when the player reports position 0.
            savedPosition = mediaPlayer.getCurrentPosition();
        }

    }


    /**
     * Restarts head tracking and, unless the replay overlay is up or the video is already playing,
     * restores the screen mode from fingerMode and resumes playback.
     */
    @Override
    protected void onResume() {

        super.onResume();
        analytics.startTracking();
        resumed = true;
        paused = false;

        handler.sendEmptyMessage(2);
        if (mediaPlayer != null) {
            // While the replay overlay is up the video stays stopped, so a finished video does not
            // restart on return.
            if (replayLayout.getVisibility() == View.GONE && !mediaPlayer.isPlaying()) {
                if (mediaPlayer.getCurrentPosition() == 0) {
                    mediaPlayer.seekTo(savedPosition);
                }
                renderer.setSingleScreen(fingerMode);
                startPlayback();
                handler.sendEmptyMessage(0);
            }
        }

    }


    /**
     * Stops and releases the player and clears the position; the receiver is unregistered only
     * inside the branch where the player still exists, and the service is unbound in every case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            savedPosition = 0;
            mediaPlayer.release();
            mediaPlayer = null;
            resumed = false;
            if (mediaReceiver != null) {
                unregisterReceiver(mediaReceiver);
            }
        }
        unbindService(serviceConnection);


    }


    /**
     * Shows the spinner while MediaPlayer buffers and hides it afterwards; returning true marks
     * these two codes as handled and false leaves the others to the default.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferProgress.setVisibility(View.VISIBLE);
                return true;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferProgress.setVisibility(View.GONE);
                return true;
        }
        return false;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    @Override
    public void onShowPress(MotionEvent e) {

    }


    /**
     * Removes a pending message 3 so the 5000 ms delay can be restarted from the current
     * interaction.
     */
    final void cancelHideControls() {
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
    }

    /**
     * Toggles the control container: a visible one is hidden, and a hidden one comes back with the
     * play controls rather than the volume overlay and restarts the 5000 ms delay. While
     * controlsEnabled is false, taps only cancel message 3.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        cancelHideControls();
        if (container.getVisibility() == View.VISIBLE && controlsEnabled) {
            container.setVisibility(View.GONE);
        } else {
            if (controlsEnabled) {
                voiceSeekBar.setVisibility(View.GONE);
                overflowLayout.setVisibility(View.GONE);
                mediaController.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(3, 5000);
            }

        }

        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Dispatches every button in the player; most cases restart the 5000 ms message 3 after
     * acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Prev and next move within mediaList bounds only; at either end the click does
            // nothing.
            case R.id.iv_prev:
                if (currentIndex != 0) {
                    currentIndex--;
                    String url = mediaList.get(currentIndex).getCachePath();
                    renderer.loadVideo(url);
                }
                break;
            case R.id.iv_next:
                if (currentIndex < mediaList.size() - 1) {
                    currentIndex++;
                    String url = mediaList.get(currentIndex).getCachePath();
                    renderer.loadVideo(url);
                }
                break;
            case R.id.btn_refresh:
                refreshNetwork();
                break;
            case R.id.btn_confirm:
                noWifiLayout.setVisibility(View.GONE);
                startPlayback();
                break;
            case R.id.btn_cancel:
                noWifiLayout.setVisibility(View.GONE);
                break;
            // When the replay overlay is showing, this button first rewinds to 0 and resets the
            // camera, then toggles play and pause; http sources resume through refreshNetwork.
            case R.id.btn_controller:
                cancelHideControls();

                if (replayLayout.getVisibility() == View.VISIBLE) {
                    replayLayout.setVisibility(View.GONE);
                    mediaPlayer.seekTo(0);
                    progressSeekBar.setProgress(0);
                    savedPosition = 0;
                    if (camera != null) {
                        camera.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                    }
                }
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        if (videoUrl.startsWith("http")) {
                            refreshNetwork();
                        } else {
                            startPlayback();
                        }
                    }
                }
                handler.sendEmptyMessageDelayed(3, 5000);
                break;
            // Toggles single and double screen. Single screen restores the remembered touch mode
            // and enables finger input; double screen turns touch mode off, starts head tracking
            // and disables the operate button.
            case R.id.btn_screen:
                cancelHideControls();
                renderer.setSingleScreen(!renderer.isSingleScreen());

                if (fingerMode) {
                    operateButton.setBackgroundResource(R.drawable.btn_operate_finger);
                } else {
                    operateButton.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                }


                renderer.setTouchMode(fingerMode);
                operateButton.setEnabled(true);
                if (renderer.isSingleScreen()) {
                    screenButton.setBackgroundResource(R.drawable.btn_screen_single);
                    touchEnabled = true;
                } else {
                    // Double screen always uses head tracking, but fingerMode is left unchanged so
                    // single screen can restore it.
                    renderer.setTouchMode(false);
                    analytics.startTracking();
                    operateButton.setEnabled(false);
                    operateButton.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
                    screenButton.setBackgroundResource(R.drawable.btn_screen_double);
                    touchEnabled = false;
                }
                handler.sendEmptyMessageDelayed(3, 5000);
                break;
            // Toggles finger and head control and records the choice in fingerMode; head tracking
            // stops only when touch mode is entered in single screen.
            case R.id.btn_operate:
                cancelHideControls();
                renderer.setTouchMode(!renderer.isTouchMode());
                fingerMode = renderer.isTouchMode();
                if (renderer.isTouchMode()) {
                    if (renderer.isSingleScreen()) {
                        touchEnabled = true;
                        analytics.stopTracking();
                    }
                    operateButton.setBackgroundResource(R.drawable.btn_operate_finger);
                    operateButton.setTag("0");
                } else {
                    // touchEnabled is not cleared here; finger input stops because onTouchEvent
                    // also requires the renderer to be in touch mode.
                    analytics.startTracking();
                    operateButton.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                    operateButton.setTag("1");
                }
                handler.sendEmptyMessageDelayed(3, 5000);
                break;

            // Swaps the play controls for the volume overlay and animates the overlay in after a
            // 166 ms start offset.
            case R.id.btn_voice:

                cancelHideControls();
                mediaController.setVisibility(View.GONE);

                hideVoiceBar();
                overflowLayout.setVisibility(View.VISIBLE);
                voiceSeekBar.setVisibility(View.VISIBLE);

                Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
                LayoutAnimationController lac = new LayoutAnimationController(hideAnimation);
                lac.setInterpolator(new AccelerateInterpolator());

                Animation iconAnimation = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
                iconAnimation.setStartOffset(166);
                overflowLayout.clearAnimation();
                overflowLayout.startAnimation(iconAnimation);
                handler.sendEmptyMessageDelayed(3, 5000);
                break;

            // Runs the overflow layout's out animation and animates the play controls back in
            // before hiding the volume overlay.
            case R.id.btn_close:
                Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
                LayoutAnimationController lacClose = new LayoutAnimationController(hideAnim);
                lacClose.setInterpolator(new AccelerateInterpolator());

                overflowLayout.clearAnimation();
                overflowLayout.setLayoutAnimation(lacClose);
                overflowLayout.startLayoutAnimation();

                Animation iconAnimClose = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);

                iconAnimClose.setStartOffset(166);
                mediaController.clearAnimation();
                mediaController.startAnimation(iconAnimClose);
                voiceSeekBar.setVisibility(View.GONE);
                overflowLayout.setVisibility(View.GONE);
                mediaController.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_guide:
                guideLayout.setVisibility(View.GONE);
                break;
            // Rewinds the finished video to 0, resets the camera to identity and plays again
            // without the network check, closing the volume overlay if it was open.
            case R.id.iv_replay:
                if (mediaPlayer != null) {
                    replayLayout.setVisibility(View.GONE);
                    mediaPlayer.seekTo(0);
                    progressSeekBar.setProgress(0);
                    savedPosition = 0;
                    startPlayback();
                    if (voiceSeekBar.getVisibility() == View.VISIBLE) {
                        voiceSeekBar.setVisibility(View.GONE);
                        overflowLayout.setVisibility(View.GONE);
                        mediaController.setVisibility(View.VISIBLE);
                    }
                    if (camera != null) {
                        camera.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                    }
                }


                break;


        }

    }


    /**
     * Decides whether http playback may run from the current network type: wifi plays, no
     * connection shows the no-network banner, and mobile data shows a one-time confirmation whose
     * confirm button starts playback.
     */
    final void refreshNetwork() {

        errorOccurred = false;
        errorText.setText("");
        errorText.setVisibility(View.GONE);
        // The network type is compared as a string: "wifi", "disconnect", or anything else, which
        // is handled as mobile data.
        if (NetworkUtils.getNetworkType(MediaPlayerVideoActivity.this).equals("wifi")) {
            mobileDataPrompted = false;
            noNetworkLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.GONE);

            if (mediaPlayer != null) {
                if (errorOccurred && !errorText.getText().equals("")) {
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    container.setVisibility(View.VISIBLE);
                    gestureDetector = new GestureDetector(this, this);
                }

                // Captures the position before restarting, so a later pause or resume continues
                // from here.
                savedPosition = mediaPlayer.getCurrentPosition();
                if (pendingReplayReset) {
                    pendingReplayReset = false;
                    if (replayLayout.getVisibility() == View.VISIBLE) {
                        replayLayout.setVisibility(View.GONE);
                        bufferProgress.setVisibility(View.VISIBLE);
                    }
                }
                if (!paused) {
                    startPlayback();
                }
            }
        } else {
            // Leaving wifi always pauses first, so playback on mobile data continues only after
            // the prompt or when it was already accepted.
            pausePlayback();
            if (NetworkUtils.getNetworkType(MediaPlayerVideoActivity.this).equals("disconnect")) {
                mobileDataPrompted = false;
                noWifiLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            } else if (mobileDataPrompted) {
                // Already confirmed on mobile data: resume unless the activity is paused.
                if (!paused) {
                    startPlayback();
                }
            } else {
                // on mobile data, ask once before streaming
                mobileDataPrompted = true;
                noNetworkLayout.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Starts the player and sets the controller to its playing state. If the replay overlay is up,
     * it is closed and the progress bar is moved to savedPosition in percent; for example 30000 ms
     * of 120000 gives 25, and a duration of 0 gives 0.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                progressSeekBar.setProgress(mediaPlayer.getDuration() > 0 ? savedPosition * 100 / mediaPlayer.getDuration() : 0);
                mediaPlayer.seekTo(savedPosition);
            }
            if (!videoUrl.startsWith("http://") || replayLayout.getVisibility() != View.GONE || mediaPlayer.isPlaying()) {
                totalTimeView.setText("/" + TimeFormatter.format(mediaPlayer.getDuration()));
            } else {
                bufferProgress.setVisibility(View.VISIBLE);
            }


            controllerButton.setBackgroundResource(R.drawable.btn_pause);
            controllerButton.setTag("0");
            mediaPlayer.start();
            controlsEnabled = true;
        }
    }

    /**
     * Does nothing unless the player exists and is playing, so repeated calls are harmless and the
     * icon only changes on a real pause.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            controllerButton.setBackgroundResource(R.drawable.btn_play);
            controllerButton.setTag("1");
            mediaPlayer.pause();
        }
    }


    /**
     * The buffered percentage goes straight to the secondary progress, which shares the 0–100
     * scale with the primary progress.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        progressSeekBar.setSecondaryProgress(percent);
        if (mediaPlayer != null) {
            // The spinner is shown only when no prompt, replay overlay, banner or error text is
            // visible, so it never covers them.
            if (mediaPlayer.isPlaying()) {
                bufferProgress.setVisibility(View.GONE);
            } else if (noWifiLayout.getVisibility() == View.GONE
                    && replayLayout.getVisibility() == View.GONE
                    && noNetworkLayout.getVisibility() == View.GONE
                    && errorText.getVisibility() == View.GONE) {
                bufferProgress.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Completion is treated as a real end only near the end of the bar (progress at least 99),
     * with no error and the player stopped; otherwise any pending error text is shown.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            // At the end the replay overlay and controls stay visible, message 3 is cancelled and
            // taps are blocked through controlsEnabled until playback restarts.
            if (progressSeekBar.getProgress() >= 99 && !errorOccurred && !mediaPlayer.isPlaying()) {
                savedPosition = 0;
                replayLayout.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                bufferProgress.setVisibility(View.GONE);
                cancelHideControls();
                controlsEnabled = false;
                controllerButton.setBackgroundResource(R.drawable.btn_play);
                controllerButton.setTag("1");
                if (!currentTimeView.getText().equals(totalTimeView.getText())) {
                    currentTimeView.setText(TimeFormatter.format(mediaPlayer.getDuration()));
                }
            } else {
                if (!errorText.getText().equals("")) {
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Timed-out, unsupported and I/O cases are matched on the extra code; the others on the
        // first code. Returning true tells MediaPlayer the error is
        // handled, so onCompletion is not called. The default returns false, which makes
        // MediaPlayer call onCompletion next.
        switch (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                || extra == MediaPlayer.MEDIA_ERROR_IO ? extra : what) {
            // Each handled case sets errorOccurred and hides the spinner; onPlaybackStarted and
            // onCompletion use the flag and text to show the message.
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errorText.setText(getString(R.string.media_error_unknown));
                errorOccurred = true;
                bufferProgress.setVisibility(View.GONE);
                break;

            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorText.setText(getString(R.string.media_error_server_died));
                bufferProgress.setVisibility(View.GONE);
                errorOccurred = true;
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorText.setText(getString(R.string.media_error_timed_out));
                bufferProgress.setVisibility(View.GONE);
                errorOccurred = true;
                break;

            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorText.setText(getString(R.string.format_unsupported));
                bufferProgress.setVisibility(View.GONE);
                errorOccurred = true;
                break;

            // This case resets the player and shows the unknown-error text. After reset the player
            // needs a new data source and prepare before it can play.
            case MediaPlayer.MEDIA_ERROR_IO:
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                errorText.setText(getString(R.string.media_error_unknown));
                bufferProgress.setVisibility(View.GONE);
                errorOccurred = true;
                errorText.setVisibility(View.VISIBLE);
                break;

            default:
                return false;
        }

        return true;
    }


    /**
     * During a user drag this pauses and previews the target time without seeking; for example
     * value 25 with a duration of 120000 ms shows 30000 ms. The seek happens in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

        if (fromUser && mediaPlayer != null) {
            pausePlayback();
            String playTime = TimeFormatter.format(mediaPlayer.getDuration() * value / 100);

            currentTimeView.setText(playTime);
            progressSeekBar.setIndicatorFormatter(playTime);
        }
    }

    /**
     * Cancels pending message 3 and pauses so the frame holds while the user drags.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        cancelHideControls();

        pausePlayback();
    }

    /**
     * Converts the percentage to milliseconds and seeks, for example 50 × 120000 / 100 = 60000. It
     * clears the replay overlay and camera, then resumes through the network check for http
     * sources.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (mediaPlayer != null) {
            int replayPosition = seekBar.getProgress() * mediaPlayer.getDuration() / 100;
            mediaPlayer.seekTo(replayPosition);

            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                if (camera != null) {
                    camera.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                }

            }
            if (videoUrl.startsWith("http")) {
                refreshNetwork();
            } else {
                startPlayback();
            }
            handler.sendEmptyMessageDelayed(3, 5000);
        }
    }


    /**
     * Volume keys are consumed only while the replay overlay is hidden: they open the volume
     * overlay and step the stream volume by one. Other keys, and all keys during replay, go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (replayLayout.getVisibility() == View.GONE) {
            // A hidden container opens straight into the volume overlay; a visible one with play
            // controls swaps to it with the same 166 ms animation as the volume button.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (container.getVisibility() == View.GONE) {
                    container.setVisibility(View.VISIBLE);
                    mediaController.setVisibility(View.GONE);
                    overflowLayout.setVisibility(View.VISIBLE);
                    voiceSeekBar.setVisibility(View.VISIBLE);

                }
                if (mediaController.getVisibility() == View.VISIBLE) {
                    mediaController.setVisibility(View.GONE);
                    hideVoiceBar();
                    overflowLayout.setVisibility(View.VISIBLE);
                    voiceSeekBar.setVisibility(View.VISIBLE);
                    Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
                    LayoutAnimationController lac = new LayoutAnimationController(hideAnimation);
                    lac.setInterpolator(new AccelerateInterpolator());
                    Animation iconAnim = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
                    iconAnim.setStartOffset(166);
                    overflowLayout.clearAnimation();
                    overflowLayout.startAnimation(iconAnim);
                }


                cancelHideControls();
                handler.sendEmptyMessageDelayed(3, 5000);

            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // The step is clamped at the stream maximum or at 0, and the bar shows the
                    // result as a percentage; for example 14 of 15 becomes 15, giving 100.
                    if (currentVolume != maxVolume) {
                        currentVolume++;
                    }
                    // Flag 0 changes the volume without the system volume panel, and returning
                    // true stops the system from also handling the key.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
                    updateVolumeIcon(voiceSeekBar.getProgress());
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume != 0) {
                        currentVolume--;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
                    updateVolumeIcon(voiceSeekBar.getProgress());
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


}

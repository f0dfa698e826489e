/*
 * Plays a panoramic video through an IjkMediaPlayer onto a panorama renderer, where touch drag,
 * pinch zoom and head tracking steer the camera. onCreate wires the views, starts and binds the
 * media service, and sets the renderer to single-screen touch mode. Local paths start in
 * onLoadingFinished; http URLs start from onPrepared, or pass through checkNetworkAndPlay, which
 * asks before playing over a mobile connection. Shared flags such as isVisible, paused, hasError
 * and savedPosition carry state between the lifecycle callbacks, player callbacks, touches and
 * clicks. Most interactions post uiHandler message 3 for 5000 ms later; cancelHideControls removes
 * any pending one first.
 */
package com.cyvenor.explore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.R;
import com.cyvenor.instasdk.core.model.OrientationData;
import com.cyvenor.instasdk.loading.LoadingController;
import com.cyvenor.instasdk.service.MediaService;
import com.cyvenor.instasdk.util.GuidePreference;
import com.cyvenor.explore.util.NetworkUtils;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;
import com.cyvenor.instasdk.util.TimeFormatter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.rajawali3d.ATransformable3D;
import org.rajawali3d.scene.RajawaliScene;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.surface.RajawaliSurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Player activity for playing stitched panoramic video with IjkMediaPlayer.
 */
public class IjkMediaPlayerStitchVideoActivity extends Activity
        implements GestureDetector.OnGestureListener, View.OnClickListener,
        DiscreteSeekBar.OnProgressChangeListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * TAG for logging status
     */
    private static final String TAG = IjkMediaPlayerStitchVideoActivity.class.getSimpleName();

    /**
     * Manager for the motion controller
     */
    private com.google.vrtoolkit.cardboard.sensors.HeadTracker sensorController;
    /**
     * Display control layout container
     */
    FrameLayout containerLayout;
    /**
     * Media controller layout
     */
    RelativeLayout mediaControllerLayout;
    /**
     * Pause/play button
     */
    private ImageButton playPauseButton;
    /**
     * Progress bar to control the pace of playback
     */
    DiscreteSeekBar progressSeekBar;
    /**
     * Current time
     */
    TextView currentTimeText;
    /**
     * Total time
     */
    private TextView totalTimeText;
    /**
     * Single/double screen toggle button
     */
    private ImageButton screenModeButton;
    /**
     * Operation mode button
     */
    private ImageButton operateModeButton;

    /**
     * Volume button
     */
    ImageButton voiceButton;

    /**
     * Manager for setting audio volume.
     */
    AudioManager audioManager;

    /**
     * Max audio volume
     */
    int maxVolume;

    /**
     * Current volume
     */
    int currentVolume;

    /**
     * Container of volume seek bar
     */
    RelativeLayout overflowLayout;

    /**
     * Volume seek bar
     */
    DiscreteSeekBar voiceSeekBar;
    /**
     * Close button
     */
    private Button closeButton;
    /**
     * Animation of the loading image
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Image view for switching frames of the loading process
     */
    private ImageView loadingImage;
    /**
     * Text view for error
     */
    private TextView errorText;
    /**
     * Guide layout
     */
    private LinearLayout guideLayout;
    /**
     * Url or path of the stitched video
     */
    public String videoUrl;
    /**
     * Instance to get or set preferences for guide.
     */
    private GuidePreference guidePreference;
    /**
     * Layout for replay
     */
    private LinearLayout replayLayout;
    /**
     * Replay button
     */
    private ImageView replayImage;

    /**
     * Layout asking whether to play over a mobile network
     */
    RelativeLayout noWifiLayout;

    /**
     * Confirm button
     */
    private Button confirmButton;

    /**
     * Cancel button
     */
    private Button cancelButton;

    /**
     * Layout for no network
     */
    RelativeLayout noNetworkLayout;

    /**
     * Refresh button
     */
    private Button refreshButton;
    /**
     * Broadcast receiver for receiving network state
     */
    NetworkReceiver networkReceiver;
    /**
     * Instance to control the animation of switching loading image
     */
    LoadingController loadingController;
    /**
     * Media service
     */
    MediaService mediaService;
    /**
     * Intent for media service
     */
    private Intent serviceIntent;
    /**
     * Progress bar to buffer media content
     */
    private ProgressBar bufferProgress;
    /**
     * Instance to acquire wake lock to keep the screen hold on.
     */
    private PowerManager powerManager;
    /**
     * Wake lock to keep the screen hold on.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Surface view hosting the panorama renderer.
     */
    private RajawaliSurfaceView surfaceView;
    /**
     * Renderer for displaying a panoramic video
     */
    private PanoramaRenderer renderer;
    /**
     * Last control mode read from the renderer
     */
    private boolean gyroEnabled;
    /**
     * Euler angles for capturing orientation
     */
    double[] eulerAngles;
    /**
     * Pitch rotation in degrees
     */
    double pitchDegrees;
    /**
     * Roll rotation in degrees
     */
    double rollDegrees;
    /**
     * The instance to play back video
     */
    IjkMediaPlayer mediaPlayer;
    /**
     * Instance to capture touch event to control panoramic video.
     */
    private GestureDetector gestureDetector;
    /**
     * Holder of the video size
     */
    ATexture videoSizeHolder;
    /**
     * The camera
     */
    ATransformable3D camera;
    int zeroIndex = 0;
    float farPlane = 10000;
    float nearPlane = 800;

    double defaultFov = 90;
    int sphereSlices = 48;

    int sphereStacks = 24;

    RajawaliScene cameraLens;

    /**
     * Whether the activity is paused
     */
    private boolean paused = false;

    /**
     * Whether the mobile network prompt has been shown
     */
    private boolean noNetworkShown = false;


    /**
     * The handler to handle UI
     */
    Handler uiHandler = new UiHandler(this);

    /**
     * Current orientation data.
     */
    OrientationData orientationData;

    /**
     * Controlls whether to show the guide or not
     */
    private boolean showGuide = true;
    /**
     * Replay is pending network connection
     */
    boolean replayPending = false;
    /**
     * Whether the activity is currently being shown.
     */
    boolean isVisible = false;
    /**
     * True if error occurs
     */
    private boolean hasError = false;
    /**
     * The saved position to help resume the video
     */
    private int savedPosition = 0;

    /**
     * Whether to display controls
     */
    private boolean controlsEnabled = true;

    /**
     * Connection to the media service.
     */
    private ServiceConnection serviceConnection = new PlaybackServiceConnection(this);

    /**
     * Camera Z offset of -200, used in touch mode and in two-screen mode; the gyroscope
     * single-screen path sets Z back to 0.0 instead.
     */
    double defaultOffset = -200;
    /**
     * The resolution for rotating the camera
     */
    private final double radiansPerPixel = Math.toRadians(0.140625);
    /**
     * The starting rotation quaternion of the camera
     */
    Quaternion startRotation = new Quaternion();

    /**
     * Pointer position at ACTION_DOWN. Each ACTION_MOVE measures deltaX and deltaY in pixels from
     * this point, not from the previous move, so the rotation is recomputed from the drag start
     * every time.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    float deltaX = 0;
    float deltaY = 0;

    /**
     * Euler components of the camera orientation captured at ACTION_DOWN: startYaw is index 0,
     * startPitch index 1 and startRoll index 2 of quaternion2euler's result. A horizontal drag
     * adds to startYaw and a vertical drag adds to startRoll.
     */
    double startRoll = 0;
    double startYaw = 0;
    double startPitch = 0;
    /**
     * Angles last passed to angleQuaternion. They persist between moves, so when vertical change
     * is refused near the limits, the previous targetPitch is reused.
     */
    double targetYaw = 0;
    double targetPitch = 0;
    /**
     * Gesture state, one of NONE, DRAG or PINCH. A second finger far enough away switches to
     * PINCH, and lifting any finger returns to NONE, so a drag only resumes after a new
     * ACTION_DOWN.
     */
    private int touchMode = 0;
    private static final int NONE = 0;
    private static final int PINCH = 2;
    private static final int DRAG = 1;
    /**
     * Finger spacing in pixels at the second-finger down, used as the divisor of the pinch scale:
     * moving the fingers to twice this spacing gives a scale of 2.
     */
    private double pinchDistance = 1;

    /**
     * Set by the screen toggle alongside renderer.setSingleScreen. onTouchEvent needs both this
     * and renderer.isSingleScreen() to be true before it handles drag or pinch, so two-screen mode
     * ignores them.
     */
    private boolean singleScreen = true;
    /**
     * Camera FOV in degrees, read when a pinch starts; each move zooms relative to this value
     * rather than to the FOV set by the previous move.
     */
    private double zoomFov = 0;

    /**
     * Initializes the surfaceview and media controller.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with AppManager is paired with finishActivity in onDestroy.
        AppManager.getInstance().addActivity(this);
        // requestWindowFeature must be called before setContentView, so these window calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keep screen bright during playback
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Preferences for the first-run guide
        guidePreference = new GuidePreference(this);

        // Head tracker shared with the renderer. It is started in onResume and stopped in onPause,
        // and the operate and screen toggles also start or stop it.
        sensorController = new com.google.vrtoolkit.cardboard.sensors.HeadTracker(this);

        setContentView(R.layout.activity_media_player_stitch_video);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created unheld; onResume acquires it and onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);

        // Get extras from intent;
        Bundle extras = getIntent().getExtras();
        // With no extras, videoUrl stays null; the TextUtils.isEmpty check below treats null and
        // empty alike.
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

        // finish() only schedules the close, so the rest of onCreate still runs after the toast.
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(this, getString(R.string.video_url_null), Toast.LENGTH_SHORT).show();
            finish();
        }
        errorText = (TextView) findViewById(R.id.tv_error);
        guideLayout = (LinearLayout) findViewById(R.id.layout_guide);
        guideLayout.setOnClickListener(this);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        mediaControllerLayout = (RelativeLayout) findViewById(R.id.layout_media_controller);
        playPauseButton = (ImageButton) findViewById(R.id.ib_controller);
        progressSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_progress);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) findViewById(R.id.tv_total_time);
        loadingAnimation = ((AnimationDrawable) loadingImage.getDrawable());
        loadingController = new LoadingController(this, loadingAnimation);
        uiHandler.sendEmptyMessage(2);
        // Tag "0" goes with the pause image and "1" with the play image; the handlers set both
        // together so the tag follows the icon.
        playPauseButton.setBackgroundResource(R.mipmap.btn_pause_disabled);
        playPauseButton.setTag("0");
        // Seeking stays disabled until onLoadingFinished enables it.
        progressSeekBar.setEnabled(false);
        // Start and bind the media service
        serviceIntent = new Intent();
        serviceIntent.setClass(getApplicationContext(), MediaService.class);
        // isVisible is false at creation, so the service is always started here. bindService's
        // boolean result then becomes isVisible, and onLoadingFinished checks that value to decide
        // whether to stop the service.
        if (!isVisible) {
            startService(serviceIntent);
            isVisible = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        bufferProgress = (ProgressBar) findViewById(R.id.pb_buffer);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        containerLayout = (FrameLayout) findViewById(R.id.layout_container);
        containerLayout.setOnClickListener(this);
        screenModeButton = (ImageButton) findViewById(R.id.ib_screen);
        screenModeButton.setOnClickListener(this);
        operateModeButton = (ImageButton) findViewById(R.id.ib_operate);
        operateModeButton.setOnClickListener(this);
        // An Integer tag here, while the operate toggle later stores the strings "0" and "1".
        operateModeButton.setTag(0);
        overflowLayout = (RelativeLayout) findViewById(R.id.layout_overflow);
        voiceSeekBar = (DiscreteSeekBar) findViewById(R.id.sb_voice);
        voiceButton = (ImageButton) findViewById(R.id.ib_voice);
        voiceButton.setOnClickListener(this);

        voiceSeekBar.setOnProgressChangeListener(new VoiceProgressListener(this));
        // Maps the system volume to a 0-100 scale: with maxVolume 15 and currentVolume 7, the bar
        // shows 100*7/15 = 46 after integer division.
        voiceSeekBar.setProgress(100 * currentVolume / maxVolume);
        // Set resource for volume button
        updateVolumeIcon(voiceSeekBar.getProgress());
        closeButton = (Button) findViewById(R.id.btn_close);

        playPauseButton.setOnClickListener(this);
        progressSeekBar.setOnProgressChangeListener(this);
        closeButton.setOnClickListener(this);


        // Initialize the container to host a panoramic video
        surfaceView = (RajawaliSurfaceView) findViewById(R.id.surfaceView);
        surfaceView.setRenderMode(0);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

        // Create the panoramic video renderer
        renderer = new PanoramaRenderer(this, this, true);
        // Enable multisampling anti-aliasing
        renderer.setAntiAliasingMode(org.rajawali3d.surface.IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);

        // Pass the sensor controller to the renderer
        ((BasePanoramaRenderer) renderer).setSensorController(sensorController);
        // The renderer is attached before onResume is forwarded to the surface view and before
        // setSingleScreen and setTouchMode configure it.
        surfaceView.setSurfaceRenderer(renderer);
        surfaceView.onResume();
        // Starts in single-screen touch mode, with the single-screen icon to match.
        renderer.setSingleScreen(true);
        renderer.setTouchMode(true);
        screenModeButton.setBackgroundResource(R.drawable.btn_screen_single);

        // gyroEnabled stores the renderer's touch-mode flag, not sensor state. It is true here
        // after setTouchMode(true), and the screen toggle uses it to restore touch or gyroscope
        // mode.
        gyroEnabled = renderer.isTouchMode();
        // Receives every touch from onTouchEvent, but only onSingleTapUp acts on what it reports.
        gestureDetector = new GestureDetector(this, this);

        replayLayout = (LinearLayout) findViewById(R.id.layout_replay);
        replayImage = (ImageView) findViewById(R.id.iv_replay);
        replayImage.setOnClickListener(this);
        noWifiLayout = (RelativeLayout) findViewById(R.id.layout_no_wifi);
    }

    /**
     * Each focus change resets the loading image background to the ld drawable and starts that
     * animation. Playback is paused only when focus is lost while isVisible is false, which is the
     * case after onPause or after onLoadingFinished clears it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Restart the loading animation and pause playback when focus is lost
        super.onWindowFocusChanged(hasFocus);
        loadingImage.setBackgroundResource(R.drawable.ld);
        ((AnimationDrawable) loadingImage.getBackground()).start();

        if (!hasFocus) {
            if (!isVisible) {
                if (mediaPlayer != null) {
                    pausePlayback();
                }
            }
        }
    }

    /**
     * Update the image resource of the volume button
     *
     * @param progress the progress of the seek bar
     */
    private void updateVolumeIcon(int progress) {
        // 0 shows the muted icon and anything above shows the high icon; a negative value changes
        // neither.
        if (progress == 0) {
            voiceButton.setBackgroundResource(R.drawable.btn_voice_none);
        }
        if (progress > 0) {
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
     * Hide volume bar
     */
    public void hideVolumeBar() {
        // Hides only the seek bar; callers set overflowLayout's visibility themselves.
        voiceSeekBar.setVisibility(View.GONE);
    }

    /**
     * Handles drag rotation and pinch zoom itself, then passes every event to gestureDetector so
     * taps still reach onSingleTapUp; the value returned is the detector's.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Use this to track the start of a drag for camera rotation
        if (singleScreen && renderer.isSingleScreen()) {
            // ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
            // match whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = DRAG;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    // Get the current rotation of the camera
                    if (camera != null) {
                        // If camera is null, startRotation keeps its previous value (identity at
                        // first), and the Euler angles below are taken from that.
                        camera.getOrientation(startRotation);
                    }
                    double[] startEulerAngles = QuaternionUtils.quaternion2euler(startRotation);
                    startRoll = startEulerAngles[2];
                    startYaw = startEulerAngles[0];
                    startPitch = startEulerAngles[1];
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (camera != null) {
                        // Worked example: zoomFov 90 with the fingers spread to 1.2 times
                        // pinchDistance gives tan(45°)/1.2 = 0.833, and atan of that is 39.8°,
                        // doubled to 79.6°, which is in range and applied. Spreading to 2x gives
                        // 53.1°, which is out of range and leaves the FOV unchanged.
                        if (touchMode == PINCH) {
                            double distance = pointerDistance(event);
                            double scale = distance / pinchDistance;
                            // Use the pinch distance to calculate the camera FOV
                            double vFOV = 180 * (
                                    2 * Math.atan(
                                            Math.tan(zoomFov * Math.PI / 180 / 2) / scale)) / Math.PI;
                            // Respond to the calculated FOV
                            if (vFOV > 70 && vFOV < 105) {
                                // Values at or beyond 70 and 105 degrees are dropped, not clamped,
                                // so the FOV stays at its last accepted value.
                                renderer.getCurrentScene().getCamera().setFieldOfView(vFOV);
                            }
                        } else if (touchMode == DRAG) {
                            double yaw;
                            double pitch;
                            // Converts pixel travel to radians: a 100-pixel horizontal drag turns
                            // 100 * 0.140625 = 14.0625 degrees, about 0.245 radians, which is
                            // added to startYaw.
                            double controlRatio = radiansPerPixel;

                            // Drag rotation applies only in touch mode; in gyroscope mode the move
                            // is ignored here.
                            if (renderer.isTouchMode()) {
                                // distance is in pixels. Figure out the camera rotation
                                deltaX = event.getX() - touchDownX;
                                deltaY = event.getY() - touchDownY;
                                // Get the current camera rotation, compare with that to get the
                                // correct roll and pitch values
                                eulerAngles = QuaternionUtils.quaternion2euler(camera.getOrientation());
                                // pitchDegrees is taken from index 2 and rollDegrees from index 0
                                // of the current Euler angles; pitchDegrees decides whether
                                // vertical drag is allowed.
                                pitchDegrees = Math.toDegrees(eulerAngles[2]);
                                rollDegrees = Math.toDegrees(eulerAngles[0]);
                                // Change in x is yaw; the degree of yaw per pixel
                                yaw = deltaX * controlRatio + startYaw;

                                // Between -60 and 60 degrees, vertical drag is free. Below -60,
                                // only a positive deltaY updates targetPitch; above 60, only a
                                // negative one does, so the view can move back toward the middle
                                // but not further out. At exactly -60 or 60, no branch runs and
                                // neither target changes.
                                if (-60 < pitchDegrees && pitchDegrees < 60) {
                                    pitch = deltaY * controlRatio + startRoll;
                                    targetPitch = pitch;
                                    targetYaw = yaw;
                                } else if (pitchDegrees < -60) {
                                    if (deltaY > 0) {
                                        targetPitch = deltaY * controlRatio + startRoll;
                                    }
                                    targetYaw = yaw;
                                } else if (pitchDegrees > 60) {
                                    if (deltaY < 0) {
                                        targetPitch = deltaY * controlRatio + startRoll;
                                    }
                                    targetYaw = yaw;
                                }
                                Quaternion now = new Quaternion();
                                renderer.getCurrentCamera().getOrientation(now);
                                // The orientation is rebuilt from the absolute targets on every
                                // move, with 0.0 as the third argument, rather than being added to
                                // the current orientation.
                                Quaternion eye = QuaternionUtils.angleQuaternion(targetPitch, targetYaw, 0.0);
                                camera.setOrientation(eye);
                            }
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The spacing is stored even when it is small; at 10 pixels or less, touchMode
                    // is left unchanged.
                    pinchDistance = pointerDistance(event);
                    // Start pinch zoom only when the fingers are apart
                    if (pinchDistance > 10) {
                        touchMode = PINCH;
                        // Get the current fov of the camera
                        zoomFov = renderer.getCurrentScene().getCamera().getFieldOfView();
                    }
                    break;
                // Lifting any finger ends the gesture, so the remaining finger does not drag until
                // the next ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    break;
            }
        }
        // checkNetworkAndPlay can replace the detector; when it is null, the event falls back to
        // the default handling.
        return gestureDetector == null ? super.onTouchEvent(event) : gestureDetector.onTouchEvent(event);
    }

    /**
     * Calculate the distance between the 2 fingers
     *
     * @param event the MotionEvent
     * @return the distance between the 2 fingers
     */
    private double pointerDistance(MotionEvent event) {
        // Reads pointer indexes 0 and 1, so the event needs at least two pointers; it is called
        // only at ACTION_POINTER_DOWN and during PINCH moves. Example: fingers at (0,0) and
        // (30,40) give 50.
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Acts only for URLs starting with "http" and while the replay layout is hidden; local files
     * are started from onLoadingFinished instead. The seek to savedPosition resumes a stream where
     * it left off, and playback starts only if isVisible is true.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (videoUrl.startsWith("http") && replayLayout.getVisibility() == View.GONE) {
            mediaPlayer.seekTo(savedPosition);
            if (isVisible) {
                startPlayback();
                uiHandler.sendEmptyMessage(0);
            }
            // The duration gets a leading slash so it reads as a total after currentTimeText.
            totalTimeText.setText("/" + TimeFormatter.format(mediaPlayer.getDuration()));
        }
    }

    /**
     * Switch the loading image when loading finished
     */
    public void onLoadingFinished() {
        // isVisible holds bindService's result from onCreate; when it is true, the service is
        // stopped and the flag is cleared until onResume sets it again.
        if (isVisible) {
            stopService(serviceIntent);
            isVisible = false;
        }
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
        playPauseButton.setBackgroundResource(R.drawable.btn_pause);
        playPauseButton.setTag("0");
        progressSeekBar.setEnabled(true);
        // An error with a non-empty message is shown instead of the controls; otherwise the
        // controls appear and message 3 is posted for 5000 ms later.
        if (hasError && !errorText.getText().equals("")) {
            errorText.setVisibility(View.VISIBLE);
        } else {
            // Show the media controller for 5 sec
            containerLayout.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        }
        // Pausing first means the code below either starts fresh from savedPosition or waits on
        // the network check.
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        }
        // Local paths start at once; http URLs go through checkNetworkAndPlay, which may hold
        // playback behind the mobile or no-network prompt.
        if (!videoUrl.startsWith("http")) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(savedPosition);
                startPlayback();
            }
        } else {
            checkNetworkAndPlay();
        }
        // The guide appears only while the preference allows it, and the preference is cleared as
        // soon as the guide is shown.
        showGuide = guidePreference.isShowGuide();
        if (showGuide) {
            guideLayout.setVisibility(View.VISIBLE);
            guidePreference.setShowGuide(false);
        }
        // The button is resynced from the player's actual state, since checkNetworkAndPlay may
        // have left playback paused.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setBackgroundResource(R.drawable.btn_pause);
                playPauseButton.setTag("0");
            } else {
                playPauseButton.setBackgroundResource(R.drawable.btn_play);
                playPauseButton.setTag("1");
            }
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        // Zero or negative sizes are ignored, so the texture keeps its last positive dimensions.
        if (width > 0 && height > 0) {
            videoSizeHolder.setWidth(width);
            videoSizeHolder.setHeight(height);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing a wake lock that is not held throws, so isHeld is checked first.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // paused stops checkNetworkAndPlay from starting playback in the background. isVisible
        // false makes onPrepared skip its start and lets onWindowFocusChanged pause.
        isVisible = false;
        paused = true;
        if (loadingController != null) {
            loadingController.stop();
        }
        if (mediaService != null) {
            mediaService.release();
        }
        sensorController.stopTracking();
        if (mediaPlayer != null) {
            pausePlayback();
            // The position is read after pausing, then restored through seekTo by onResume,
            // onPrepared or onLoadingFinished.
            savedPosition = (int) mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Acquired on each resume and released in onPause, keeping the two calls paired.
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        sensorController.startTracking();
        isVisible = true;
        paused = false;
        uiHandler.sendEmptyMessage(2);

        if (mediaPlayer != null) {
            // Resumes only when the replay layout is hidden and the player is not already playing.
            if (replayLayout.getVisibility() == View.GONE) {
                if (!mediaPlayer.isPlaying()) {
                    // Seeks only when the player reports position 0; otherwise it continues from
                    // where it paused.
                    if ((int) mediaPlayer.getCurrentPosition() == 0) {
                        mediaPlayer.seekTo(savedPosition);
                    }
                    if (!gyroEnabled) {
                        if (!renderer.isSingleScreen()) {
                            renderer.setSingleScreen(gyroEnabled);
                        }
                    }
                    // Message 0 follows each start here, as it does in onPrepared.
                    startPlayback();
                    uiHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is stopped, released and set to null, so the null checks elsewhere skip it
        // afterwards. The network receiver is unregistered only inside this branch.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            savedPosition = 0;
            mediaPlayer.release();
            mediaPlayer = null;
            isVisible = false;
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        }
        // Unbinds unconditionally, pairing with the bindService in onCreate.
        unbindService(serviceConnection);
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Shows the buffer spinner from buffering start until buffering end; other info codes return
     * false as unhandled.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        boolean handled = true;
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferProgress.setVisibility(View.VISIBLE);
                break;

            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferProgress.setVisibility(View.GONE);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    /**
     * Cancel the pending hide of the controls
     */
    final void cancelHideControls() {
        // Removing a pending message 3 before each new post makes an interaction restart the 5000
        // ms countdown instead of letting an earlier timer fire early.
        if (uiHandler.hasMessages(3)) {
            uiHandler.removeMessages(3);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        cancelHideControls();
        // A tap hides visible controls. Otherwise, if controls are enabled, it shows the main
        // controller, hides the volume bar and posts message 3. Returning false leaves the tap
        // unconsumed.
        if (containerLayout.getVisibility() == View.VISIBLE && controlsEnabled) {
            containerLayout.setVisibility(View.GONE);
        } else if (controlsEnabled) {
            voiceSeekBar.setVisibility(View.GONE);
            overflowLayout.setVisibility(View.GONE);
            mediaControllerLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Refresh from the no-network layout runs the network check again.
        if (id == R.id.btn_refresh) {
            checkNetworkAndPlay();
        } else if (id == R.id.btn_confirm) {
            // Play video with mobile network
            noWifiLayout.setVisibility(View.GONE);
            // Confirm plays over mobile data; noNetworkShown was set when the prompt appeared, so
            // later checks play without asking again.
            startPlayback();
        } else if (id == R.id.btn_cancel) {
            // Dismiss the mobile network prompt
            noWifiLayout.setVisibility(View.GONE);
        } else if (id == R.id.ib_controller) {
            cancelHideControls();
            // Pressing play on the replay screen restarts from 0 with the camera reset to
            // identity.
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                mediaPlayer.seekTo(0);
                progressSeekBar.setProgress(0);
                savedPosition = 0;
                if (camera != null) {
                    camera.setOrientation(Quaternion.getIdentity());
                }
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    // Streams resume through the network check; local files start directly.
                    if (videoUrl.startsWith("http")) {
                        checkNetworkAndPlay();
                    } else {
                        startPlayback();
                    }

                }
            }
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        } else if (id == R.id.ib_screen) {
            cancelHideControls();
            // Flips between single and double screen. Returning to single screen restores the
            // touch mode recorded in gyroEnabled; double screen forces touch mode off, starts head
            // tracking and disables the operate button.
            renderer.setSingleScreen(!renderer.isSingleScreen());
            if (gyroEnabled) {
                operateModeButton.setBackgroundResource(R.drawable.btn_operate_finger);
            } else {
                operateModeButton.setBackgroundResource(R.drawable.btn_operate_gyroscope);
            }

            renderer.setTouchMode(gyroEnabled);

            operateModeButton.setEnabled(true);
            if (renderer.isSingleScreen()) {
                screenModeButton.setBackgroundResource(R.drawable.btn_screen_single);
                singleScreen = true;
                // Single screen resets the FOV to 90. In touch mode the camera sits at
                // defaultOffset; in gyroscope mode it sits at Z 0.0 and touchMode is forced to
                // PINCH.
                renderer.getCurrentCamera().setFieldOfView(90);
                if (gyroEnabled) {
                    if (camera != null) {
                        camera.setZ(defaultOffset);
                    }

                } else {
                    if (camera != null) {
                        camera.setZ(0.0);
                        touchMode = PINCH;
                    }
                }

            } else {
                // Make sure the available FOV is high, and the camera is a bit away in two-screen mode
                renderer.getCurrentCamera().setFieldOfView(105);
                if (camera != null) {
                    camera.setZ(defaultOffset);
                }
                renderer.setTouchMode(false);
                sensorController.startTracking();
                operateModeButton.setEnabled(false);
                operateModeButton.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
                screenModeButton.setBackgroundResource(R.drawable.btn_screen_double);
                singleScreen = false;
            }
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        } else if (id == R.id.ib_operate) {
            cancelHideControls();
            // gyroEnabled is re-read after the toggle so that the screen-mode toggle restores this
            // choice. Turning touch mode on makes the same sensorController call as onPause and
            // passes defaultOffset to the camera. Turning it off makes the call onResume makes,
            // resets the camera with Quaternion.getIdentity() and passes 0.0.
            renderer.setTouchMode(renderer.isTouchMode() ? false : true);
            gyroEnabled = renderer.isTouchMode();
            if (renderer.isTouchMode()) {
                if (renderer.isSingleScreen()) {
                    singleScreen = true;
                    sensorController.stopTracking();
                }
                operateModeButton.setBackgroundResource(R.drawable.btn_operate_finger);
                operateModeButton.setTag("0");
                if (camera != null) {
                    camera.setZ(defaultOffset);
                }
            } else {
                if (camera != null) {
                    camera.setOrientation(Quaternion.getIdentity());
                    camera.setZ(0.0);
                }
                sensorController.startTracking();
                operateModeButton.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                operateModeButton.setTag("1");
            }
            // The FOV returns to 90 after either operate toggle, undoing any pinch zoom.
            renderer.getCurrentCamera().setFieldOfView(90);
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        } else if (id == R.id.ib_voice) {
            cancelHideControls();
            // Swaps the controller for the volume bar. Of the animations built here, only
            // playControlsAnim is started, on overflowLayout, after a 133 + 33 = 166 ms offset.
            mediaControllerLayout.setVisibility(View.GONE);
            hideVolumeBar();
            overflowLayout.setVisibility(View.VISIBLE);
            voiceSeekBar.setVisibility(View.VISIBLE);
            final Animation overflowAnim = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
            final LayoutAnimationController lac = new LayoutAnimationController(overflowAnim);
            lac.setInterpolator(new AccelerateInterpolator());
            final Animation playControlsAnim = AnimationUtils.loadAnimation(this,
                    R.anim.media_controller_anim_in);
            playControlsAnim.setStartOffset(133 + 33);
            overflowLayout.clearAnimation();
            overflowLayout.startAnimation(playControlsAnim);
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        } else if (id == R.id.btn_close) {
            // Closing the volume bar plays lac as a layout animation on overflowLayout and slides
            // the controller in after 166 ms, while the visibility swap below happens right away.
            final Animation overflowAnim = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
            final LayoutAnimationController lac = new LayoutAnimationController(overflowAnim);
            lac.setInterpolator(new AccelerateInterpolator());
            overflowLayout.clearAnimation();
            // Set the animation on the container's layout layoutAnimation
            overflowLayout.setLayoutAnimation(lac);
            overflowLayout.startLayoutAnimation();
            final Animation playControlsAnim = AnimationUtils.loadAnimation(this,
                    R.anim.media_controller_anim_in);
            playControlsAnim.setStartOffset(133 + 33);
            mediaControllerLayout.clearAnimation();
            mediaControllerLayout.startAnimation(playControlsAnim);
            voiceSeekBar.setVisibility(View.GONE);
            overflowLayout.setVisibility(View.GONE);
            mediaControllerLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_guide) {
            // A tap anywhere on the guide dismisses it.
            guideLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_replay) {
            // Replay restarts from 0 and resets the camera; with a null player, the tap does
            // nothing.
            if (mediaPlayer != null) {
                replayLayout.setVisibility(View.GONE);
                mediaPlayer.seekTo(0);
                progressSeekBar.setProgress(0);
                savedPosition = 0;
                startPlayback();
                // If the volume bar was open, the main controller is brought back in its place.
                if (voiceSeekBar.getVisibility() == View.VISIBLE) {
                    voiceSeekBar.setVisibility(View.GONE);
                    overflowLayout.setVisibility(View.GONE);
                    mediaControllerLayout.setVisibility(View.VISIBLE);
                }
                if (camera != null) {
                    camera.setOrientation(Quaternion.getIdentity());
                }
            }
        }
    }

    /**
     * Request permission from the user if we are on mobile network
     */
    final void checkNetworkAndPlay() {
        // Error state is cleared first so that a retry can show the controls again.
        hasError = false;
        errorText.setText("");
        errorText.setVisibility(View.GONE);
        // There are three outcomes by network type: "wifi" plays, "disconnect" shows the
        // no-network layout, and any other type asks once before playing over mobile.
        if (NetworkUtils.getNetworkType(this).equals("wifi")) {
            noNetworkShown = false;
            noNetworkLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.GONE);
            if (mediaPlayer != null) {
                // hasError was cleared above, so this shows the controls and recreates the gesture
                // detector.
                if (hasError && !errorText.getText().equals("")) {
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                    gestureDetector = new GestureDetector(this, this);
                }

                // The current position is captured before starting, so startPlayback can seek to
                // it if the replay layout is visible.
                savedPosition = (int) mediaPlayer.getCurrentPosition();
                if (replayPending) {
                    replayPending = false;
                    if (replayLayout.getVisibility() == View.VISIBLE) {
                        replayLayout.setVisibility(View.GONE);
                        bufferProgress.setVisibility(View.VISIBLE);
                    }
                }
                // Playback starts only while the activity is in the foreground; onPause sets
                // paused.
                if (!paused) {
                    startPlayback();
                }
            }
        } else {
            // Any non-wifi network pauses first, so nothing plays behind the prompts.
            pausePlayback();
            if (NetworkUtils.getNetworkType(this).equals("disconnect")) {
                noNetworkShown = false;
                noWifiLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            } else {
                // Once the user has seen the mobile prompt, later checks play without it. A
                // disconnect clears noNetworkShown, so the prompt returns on the next mobile
                // connection.
                if (noNetworkShown) {
                    if (!paused) {
                        startPlayback();
                    }
                } else {
                    noNetworkShown = true;
                    noNetworkLayout.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Play back video
     */
    private void startPlayback() {
        // Every step is skipped when the player is null.
        if (mediaPlayer != null) {
            // Resume playback at saved position
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                long duration = mediaPlayer.getDuration();
                // Progress is in percent: savedPosition 60000 of a 120000 duration gives 50. A
                // duration of zero or less gives 0 instead of dividing by it.
                progressSeekBar.setProgress(duration > 0 ? (int) (savedPosition * 100L / duration) : 0);
                mediaPlayer.seekTo(savedPosition);
            }
            // Show the buffering indicator while a stream is not yet playing
            if (videoUrl.startsWith("http://") &&
                    replayLayout.getVisibility() == View.GONE && !mediaPlayer.isPlaying()) {
                bufferProgress.setVisibility(View.VISIBLE);
            } else {
                // The total time is set here because onPrepared sets it only for http URLs.
                totalTimeText.setText("/" + TimeFormatter.format(mediaPlayer.getDuration()));
            }
            playPauseButton.setBackgroundResource(R.drawable.btn_pause);
            playPauseButton.setTag("0");
            mediaPlayer.start();
            // controlsEnabled gates onSingleTapUp's showing and hiding of the controls.
            controlsEnabled = true;
        }
    }

    /**
     * Pause playback
     */
    private void pausePlayback() {
        // Does nothing unless playing, so a call on a paused or null player leaves the button as
        // it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPauseButton.setBackgroundResource(R.drawable.btn_play);
            playPauseButton.setTag("1");
            mediaPlayer.pause();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        // percent is used directly as secondary progress, matching the 0-100 scale used for the
        // seek bar elsewhere.
        progressSeekBar.setSecondaryProgress(percent);
        if (mediaPlayer != null) {
            // A playing player hides the spinner; a stalled one shows it only when no prompt,
            // replay layout or error text is visible.
            if (mediaPlayer.isPlaying()) {
                bufferProgress.setVisibility(View.GONE);
            } else {
                // Avoid showing loading image while network permission or replay is pending
                if (noWifiLayout.getVisibility() == View.GONE && replayLayout.getVisibility() == View.GONE
                        && noNetworkLayout.getVisibility() == View.GONE && errorText.getVisibility() == View.GONE) {
                    bufferProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (mediaPlayer != null) {
            // With an error, the message is shown if it is non-empty; without one, the video loops
            // from 0 and keeps playing.
            if (hasError) {
                if (!errorText.getText().equals("")) {
                    errorText.setVisibility(View.VISIBLE);
                }
            } else {
                progressSeekBar.setProgress(0);
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        boolean handled = true;
        // The switch is on extra; codes it does not list are checked against what, and the rest
        // return false. An IO error resets the player and shows the unknown-error message.
        switch (extra) {
            case IMediaPlayer.MEDIA_ERROR_IO:
                // IO error, reset the player
                mediaPlayer.reset();
                errorText.setText(getString(R.string.media_error_unknown));
                bufferProgress.setVisibility(View.GONE);
                hasError = true;
                errorText.setVisibility(View.VISIBLE);
                break;
            // Unlike the IO and default branches, this case and the three after it leave errorText
            // hidden; onCompletion and onLoadingFinished show it when hasError is set and the text
            // is non-empty.
            case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                //Format unsupported error
                errorText.setText(getString(R.string.format_unsupported));
                bufferProgress.setVisibility(View.GONE);
                hasError = true;
                break;
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                // Unknown error occurs
                errorText.setText(getString(R.string.media_error_unknown));
                hasError = true;
                bufferProgress.setVisibility(View.GONE);
                break;
            case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                // Timed out error
                errorText.setText(getString(R.string.media_error_timed_out));
                bufferProgress.setVisibility(View.GONE);
                hasError = true;
                break;
            case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                // Server died error
                errorText.setText(getString(R.string.media_error_server_died));
                bufferProgress.setVisibility(View.GONE);
                hasError = true;
                break;
            default:
                if (what == IMediaPlayer.MEDIA_ERROR_SERVER_DIED || what == IMediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    errorText.setText(getString(what == IMediaPlayer.MEDIA_ERROR_SERVER_DIED
                            ? R.string.media_error_server_died : R.string.media_error_unknown));
                    bufferProgress.setVisibility(View.GONE);
                    hasError = true;
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    // Returning false reports the error as unhandled to the player.
                    handled = false;
                }
        }
        return handled;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean fromUser) {
        // Show the time at the seek bar position while the user drags it
        if (fromUser && mediaPlayer != null) {
            // User drags pause playback and show the time at the thumb: progress 25 of a 200000 ms
            // duration gives 50000 ms. Calls to setProgress from code pass fromUser false and
            // change nothing here.
            pausePlayback();
            String time = TimeFormatter.format((int) (i * mediaPlayer.getDuration() / 100));
            currentTimeText.setText(time);
            progressSeekBar.setIndicatorFormatter(time);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        // Removing message 3 keeps the controls up while the thumb is held; onStopTrackingTouch
        // posts it again.
        cancelHideControls();
        if (mediaPlayer != null) {
            pausePlayback();
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        if (mediaPlayer != null) {
            // Progress is a percent of the duration, so 50 with 120000 ms seeks to 60000 ms; the
            // product is computed as a long before the int cast.
            int newPosition = (int) (discreteSeekBar.getProgress() * mediaPlayer.getDuration() / 100);
            mediaPlayer.seekTo(newPosition);
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                if (camera != null) {
                    camera.setOrientation(Quaternion.getIdentity());
                }
            }
            // Streams restart through the network check; local files start directly.
            if (videoUrl.startsWith("http")) {
                checkNetworkAndPlay();
            } else {
                startPlayback();
            }
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        }
    }

    /**
     * Process key down events
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the replay layout is shown, every key goes to the default handling.
        boolean handle = true;
        // Do not respond to key events when showing replay
        if (replayLayout.getVisibility() == View.GONE) {
            // Show the volume bar on volume keys
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Hidden controls open straight to the volume bar; if the main controller is
                // showing instead, it is swapped for the volume bar with the slide-in animation.
                if (containerLayout.getVisibility() == View.GONE) {
                    containerLayout.setVisibility(View.VISIBLE);
                    // Make the volume bar visible instead of media control bar
                    mediaControllerLayout.setVisibility(View.GONE);
                    overflowLayout.setVisibility(View.VISIBLE);
                    voiceSeekBar.setVisibility(View.VISIBLE);
                }
                if (mediaControllerLayout.getVisibility() == View.VISIBLE) {
                    mediaControllerLayout.setVisibility(View.GONE);
                    hideVolumeBar();
                    overflowLayout.setVisibility(View.VISIBLE);
                    voiceSeekBar.setVisibility(View.VISIBLE);
                    final Animation overflowAnim = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
                    final LayoutAnimationController lac = new LayoutAnimationController(overflowAnim);
                    lac.setInterpolator(new AccelerateInterpolator());
                    final Animation playControlsAnim = AnimationUtils.loadAnimation(this,
                            R.anim.media_controller_anim_in);
                    playControlsAnim.setStartOffset(133 + 33);
                    overflowLayout.clearAnimation();
                    overflowLayout.startAnimation(playControlsAnim);
                }
                // Each volume key press restarts the 5000 ms countdown.
                cancelHideControls();
                uiHandler.sendEmptyMessageDelayed(3, 5000);
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Steps down by one and stops at 0; flag 0 sets the stream volume without
                    // showing the system volume panel. Example with maxVolume 15: going from 8 to
                    // 7 shows 100*7/15 = 46.
                    if (currentVolume != 0) {
                        currentVolume -= 1;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    voiceSeekBar.setProgress(100 * currentVolume / maxVolume);
                    updateVolumeIcon(voiceSeekBar.getProgress());
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Steps up by one and stops at maxVolume. Example with maxVolume 15: going
                    // from 14 to 15 shows 100; at 15 the volume stays the same but is still set
                    // and redrawn.
                    if (currentVolume != maxVolume) {
                        currentVolume += 1;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    voiceSeekBar.setProgress(100 * currentVolume / maxVolume);
                    updateVolumeIcon(voiceSeekBar.getProgress());
                    break;
                default:
                    // Other keys, back included, keep their default behavior; the volume keys
                    // return true, so the system does not change the volume a second time.
                    handle = super.onKeyDown(keyCode, event);

            }
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }
}

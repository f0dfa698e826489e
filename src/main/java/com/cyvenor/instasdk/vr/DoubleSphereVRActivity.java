/*
 * Plays a panoramic video, whose address arrives as the "url" intent extra, on a Rajawali sphere
 * surface and lays a media controller, a volume panel, a replay panel, network prompts and an
 * error view over it. onCreate wires the views, starts and binds MediaService, and attaches a
 * SphereRenderer fed by a head tracker. Playback state is shared through the mediaPlayer field,
 * playPosition (saved in onPause and restored in onResume and onPrepared) and the visibility of
 * replayLayout, which many methods read as the finished state. Addresses starting with "http" go
 * through startNetworkPlayback, which checks the connection type first; other addresses start
 * directly. Each control interaction removes and then reposts the delayed message 3 on uiHandler,
 * so its five-second delay restarts from the last touch.
 */
package com.cyvenor.instasdk.vr;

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
import android.util.Log;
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

import com.cyvenor.instasdk.R;
import com.cyvenor.instasdk.core.model.OrientationData;
import com.cyvenor.instasdk.service.MediaService;
import com.cyvenor.instasdk.util.GuidePreference;
import com.cyvenor.explore.util.NetworkUtils;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;
import com.cyvenor.instasdk.util.TimeFormatter;
import com.cyvenor.instasdk.loading.LoadingController;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.rajawali3d.ATransformable3D;
import org.rajawali3d.scene.RajawaliScene;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.surface.RajawaliSurfaceView;

public class DoubleSphereVRActivity extends Activity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        GestureDetector.OnGestureListener, View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {

    private GestureDetector gestureDetector;
    private RajawaliSurfaceView surfaceView;
    private SphereRenderer sphereRenderer;
    public String videoUrl;// 视频的url地址
    FrameLayout containerLayout;// 播放状态控制栏
    RelativeLayout controllerLayout; // 播放模式状态控制栏
    private Button controllerButton;// 播放或暂停控件
    DiscreteSeekBar progressSeekBar;// 播放的拖动控件
    TextView currentTimeView;// 当前播放的时间
    private TextView totalTimeView;// 视频的总时间
    private Button screenButton;// 切换单双屏控件
    private Button operateButton;// 切换手指或陀螺仪播放控件
    Button voiceButton;// 切换音量控件
    AudioManager audioManager;
    int maxVolume;
    int currentVolume;
    RelativeLayout voiceLayout;
    DiscreteSeekBar voiceSeekBar;
    private Button closeButton;
    com.cyvenor.explore.ui.NetworkReceiver networkReceiver;
    /**
     * Only read here in startNetworkPlayback, which clears it; while it is set and the replay
     * panel is up, that call hides the panel and shows the buffering spinner.
     */
    boolean needsReload = false;
    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private TextView errorView;
    private LinearLayout guideLayout;// 第一次进入界面时显示的导航
    private GuidePreference guidePrefs;
    private LinearLayout replayLayout;
    private ImageView replayImage;
    RelativeLayout noWifiLayout;
    private Button confirmButton;
    private Button cancelButton;
    RelativeLayout noNetworkLayout;
    private Button refreshButton;
    LoadingController loadingHelper;
    MediaService playbackHelper;
    private Intent serviceIntent;
    private ProgressBar bufferProgress;
    /**
     * The user's last finger-or-gyroscope choice, true for finger. The screen toggle and onResume
     * reapply it, so leaving double-screen mode restores the choice.
     */
    private boolean lastOperator;
    MediaPlayer mediaPlayer;
    ATexture frameSize;
    RajawaliScene sceneHelper;
    OrientationData textureLoader;
    ATransformable3D cameraControl;
    public org.rajawali3d.cameras.Camera camera;

    int backgroundColor = -16514044;
    float farPlane = 10000.0F;
    double fieldOfView = 90.0;
    float sphereRadius = 1000.0F;
    int sphereSegments = 48;
    int sphereRings = 24;

    /**
     * Set by onPause and cleared by onResume; while it is true, startNetworkPlayback updates the
     * overlays but does not start the player.
     */
    private boolean paused = false;

    private com.google.vrtoolkit.cardboard.sensors.HeadTracker sensorController;
    /**
     * Makes the non-wifi prompt appear once. After the user has seen it, later network starts on a
     * mobile connection play at once; wifi or a lost connection resets it.
     */
    private boolean networkPromptShown = false;
    /**
     * Gets message 2 from onCreate and onResume, message 0 when playback starts after prepare or
     * resume, and message 3 posted five seconds after each control interaction.
     */
    Handler uiHandler = new PlaybackHandler(this);
    private boolean showGuide = true;// 是否显示导航
    /**
     * Holds the bindService result at first, but onPause sets it false and onResume true, and
     * restorePlayerState clears it after stopping the service. onPrepared starts playback only
     * while it is true.
     */
    boolean serviceBound = false;// 服务是否绑定
    /**
     * Set by onError and cleared by startNetworkPlayback; while it is true, onCompletion shows the
     * error text instead of the replay panel, and restorePlayerState shows the error view instead
     * of the controls.
     */
    private boolean hasErrorFlag = false;
    /**
     * Position in milliseconds. It is saved on pause and network start, zeroed on replay and
     * completion, and sought to when playback resumes or the player is prepared.
     */
    private int playPosition = 0;// 视频的播放位置
    /**
     * Cleared when playback completes and set again by startPlayback, so a tap cannot toggle the
     * controls while the replay panel is showing.
     */
    private boolean controlsEnabled = true;
    private ServiceConnection serviceConnection = new PlaybackServiceConnection(this);
    /**
     * Converts drag distance to rotation: 100 px gives 14.0625 degrees, about 0.245 radians.
     */
    private final double radiansPerPixel = Math.toRadians(.140625);
    org.rajawali3d.math.Quaternion touchOrientation = new org.rajawali3d.math.Quaternion();
    /**
     * The drag origin and the camera's Euler angles are captured at ACTION_DOWN, and each move
     * recomputes the target from them rather than adding increments, so rounding does not pile up
     * during a drag.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    float deltaX = 0;
    float deltaY = 0;
    double startPitch = 0;
    double startYaw = 0;
    double startRoll = 0;
    double targetYaw = 0;
    double targetPitch = 0;
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
     */
    private int touchMode = 0;
    /**
     * Finger distance in pixels when the second pointer went down; pinch mode starts only if it
     * exceeds 10, which keeps the scale ratio off a near-zero divisor.
     */
    private double pinchStartDistance = 1.0;
    /**
     * True only in single-screen mode after the screen or operate button sets it; it starts false,
     * so drags do nothing until one of those buttons is used.
     */
    private boolean touchEnabled = false;
    double[] angles;
    double pitch;
    double yaw;
    /**
     * Camera field of view in degrees when the pinch began; each move scales from this value and
     * not from the current one.
     */
    private double startFieldOfView = 0.0;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("TAG", "onCreate()");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        guidePrefs = new GuidePreference(this);
        sensorController = new com.google.vrtoolkit.cardboard.sensors.HeadTracker(this);

        setContentView(R.layout.activity_insta_vr);
        Bundle b = getIntent().getExtras();
        // A missing extras bundle leaves videoUrl null, and a present bundle without "url" gives
        // an empty string; the empty check below covers both.
        if (b != null)
            videoUrl = b.getString("url", "");
        confirmButton = (Button) this.findViewById(R.id.btn_confirm);
        cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        noNetworkLayout = (RelativeLayout) this.findViewById(R.id.layout_no_network);
        refreshButton = (Button) this.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);

        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(DoubleSphereVRActivity.this, "视频地址不能为空！", Toast.LENGTH_SHORT).show();
            finish();
        }

        Log.i("TAG", "onCreate() url=" + videoUrl);
        errorView = (TextView) this.findViewById(R.id.tv_error);
        guideLayout = (LinearLayout) this.findViewById(R.id.layout_guide);
        guideLayout.setOnClickListener(this);
        loadingImage = (ImageView) this.findViewById(R.id.iv_loading);
        controllerLayout = (RelativeLayout) this.findViewById(R.id.layout_media_controller);
        controllerButton = (Button) this.findViewById(R.id.btn_controller);
        progressSeekBar = (DiscreteSeekBar) this.findViewById(R.id.sb_progress);
        currentTimeView = (TextView) this.findViewById(R.id.tv_current_time);
        totalTimeView = (TextView) this.findViewById(R.id.tv_total_time);

        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingHelper = new LoadingController(this, loadingAnimation);
        // onResume sends the same message, so it is sent on creation and again on every return to
        // the foreground.
        uiHandler.sendEmptyMessage(2);

        // The controller button shows a disabled pause image and the seek bar stays off until
        // restorePlayerState enables them.
        controllerButton.setBackgroundResource(R.mipmap.btn_pause_disabled);
        progressSeekBar.setEnabled(false);

        serviceIntent = new Intent();
        serviceIntent.setClass(getApplicationContext(), MediaService.class);
        // The service is both started and bound, so it outlives the binding; serviceBound takes
        // the bind result.
        if (!serviceBound) {
            startService(serviceIntent);
            serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        bufferProgress = (ProgressBar) this.findViewById(R.id.pb_buffer);
        // 获取系统的最大音量、当前音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // maxVolume is the divisor for every volume-to-percent conversion below.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        containerLayout = (FrameLayout) this.findViewById(R.id.layout_container);
        containerLayout.setOnClickListener(this);
        screenButton = (Button) this.findViewById(R.id.btn_screen);
        screenButton.setOnClickListener(this);
        operateButton = (Button) this.findViewById(R.id.btn_operate);
        operateButton.setOnClickListener(this);
        operateButton.setTag(0);
        voiceLayout = (RelativeLayout) this.findViewById(R.id.layout_overflow);
        voiceSeekBar = (DiscreteSeekBar) this.findViewById(R.id.sb_voice);
        voiceButton = (Button) this.findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        voiceSeekBar.setOnProgressChangeListener(new VolumeChangeListener(this));// 设置音量拖动控件的监听
        // Volume maps to 0–100 by integer division, for example 7 of 15 gives 700 / 15 = 46.
        voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
        updateVoiceIcon(voiceSeekBar.getProgress());

        closeButton = (Button) this.findViewById(R.id.btn_close);
        controllerButton.setOnClickListener(this);
        progressSeekBar.setOnProgressChangeListener(this);
        closeButton.setOnClickListener(this);

        surfaceView = (RajawaliSurfaceView) this.findViewById(R.id.surfaceView);
        // 设置渲染模式为被动渲染，即手动调用requestRender进行渲染
        surfaceView.setRenderMode(org.rajawali3d.surface.IRajawaliSurface.RENDERMODE_WHEN_DIRTY);
        // Push buffers let the surface be filled from an outside producer instead of software
        // drawing.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sphereRenderer = new SphereRenderer(DoubleSphereVRActivity.this, this, true);
        // 设置vr控制器
        sphereRenderer.setSensorController(sensorController);
        surfaceView.setSurfaceRenderer(sphereRenderer);
        surfaceView.onResume();
        // Starts in single-screen mode with the single-screen icon; the screen button flips both.
        sphereRenderer.setSingleScreen(true);
        screenButton.setBackgroundResource(R.drawable.btn_screen_single);

        // Seeds the user's choice from the renderer's default touch mode.
        lastOperator = sphereRenderer.isTouchMode();
        replayLayout = (LinearLayout) this.findViewById(R.id.layout_replay);
        replayImage = (ImageView) this.findViewById(R.id.iv_replay);
        replayImage.setOnClickListener(this);
        noWifiLayout = (RelativeLayout) this.findViewById(R.id.layout_no_wifi);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change, gained or lost, resets the loading background and restarts its frame
        // animation.
        loadingImage.setBackgroundResource(R.drawable.ld);
        AnimationDrawable ad = (AnimationDrawable) loadingImage.getBackground();
        ad.start();
        Log.i("TAG", "onWindowFocusChanged() hasFocus=" + hasFocus);
        Log.i("TAG", "onWindowFocusChanged() isBind=" + serviceBound);
        // Pauses on focus loss only while serviceBound is false, which is the case after onPause
        // or restorePlayerState.
        if (!hasFocus && !serviceBound && mediaPlayer != null) {
            pausePlayback();
        }
    }

    /**
     * A level of 0 shows the muted icon and any positive level the high icon; a negative value
     * changes nothing.
     */
    private void updateVoiceIcon(int progress) {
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
     * Hides only the seek bar; callers hide voiceLayout themselves when the whole panel must go.
     */
    public void hideVoiceBar() {
        voiceSeekBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch rotation runs only while touchEnabled and sphereRenderer.isTouchMode() are both true. Taps
        // still reach gestureDetector either way.
        if (touchEnabled && sphereRenderer.isTouchMode()) {
            // Masking strips the pointer index from the action, so second-finger down and up
            // events match the pointer cases.
            switch (event.getAction() & event.ACTION_MASK) {
                // Captures the finger position and the camera's current Euler angles; the code
                // takes index 2 as pitch and index 0 as yaw.
                case MotionEvent.ACTION_DOWN:
                    touchMode = 1;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    cameraControl.getOrientation(touchOrientation);
                    double[] angles = QuaternionUtils.quaternion2euler(touchOrientation);
                    startPitch = angles[2];
                    startYaw = angles[0];
                    startRoll = angles[1];
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    break;
                // A second finger turns a drag into a pinch only when the fingers are more than 10
                // px apart; otherwise touchMode stays 1 and moves keep rotating.
                case MotionEvent.ACTION_POINTER_DOWN:
                    pinchStartDistance = pointerDistance(event);
                    if (pinchStartDistance > 10f) {
                        touchMode = 2;
                        startFieldOfView = sphereRenderer.getCurrentScene().getCamera().getFieldOfView();
                    }
                    break;
                // Lifting either finger ends the gesture, so the remaining finger does not resume
                // dragging until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (cameraControl != null) {
                        if (touchMode == 2)

                        {
                            // Zoom keeps the tangent of the half-angle inversely proportional to
                            // finger spread, for example 90 degrees with fingers twice as far
                            // apart gives 2 × atan(tan 45° / 2) = 2 × 26.57 = 53.13 degrees.
                            double pinchScale = pointerDistance(event)
                                    / pinchStartDistance;
                            double fov = startFieldOfView * Math.PI / 180.0;
                            fov = Math.atan(Math.tan(fov / 2.0) / pinchScale) * 2.0 * 180.0 / Math.PI;
                            // Results at or beyond 30 or 90 degrees are dropped and the camera
                            // keeps its last accepted value; for example 60 degrees at half spread
                            // gives about 98.2 and is ignored.
                            if (fov > 30.0 && fov < 90.0) {
                                sphereRenderer.getCurrentScene().getCamera().setFieldOfView(fov);
                            }
                        } else if (touchMode == 1) {

                            // Offsets are measured from the touch-down point, so the rotation is
                            // absolute to the orientation captured then.
                            deltaX = event.getX() - touchDownX;
                            deltaY = event.getY() - touchDownY;
                            angles = QuaternionUtils.quaternion2euler(cameraControl.getOrientation());
                            pitch = Math.toDegrees(angles[2]);
                            yaw = Math.toDegrees(angles[0]);
                            // Pitch is read live in degrees: within ±60 both axes follow the
                            // finger, below −60 only a downward drag changes pitch, above 60 only
                            // an upward drag does, and yaw always follows. At exactly ±60 no
                            // branch runs and the previous targets are reused.
                            if (pitch > -60 && pitch < 60) {
                                targetYaw = startYaw + (double) deltaX * radiansPerPixel;
                                targetPitch = startPitch + (double) deltaY * radiansPerPixel;
                            } else if (pitch < -60) {
                                if (deltaY > 0)
                                    targetPitch = startPitch + (double) deltaY * radiansPerPixel;
                                targetYaw = startYaw + (double) deltaX * radiansPerPixel;
                            } else if (pitch > 60) {
                                if (deltaY < 0)
                                    targetPitch = startPitch + (double) deltaY * radiansPerPixel;
                                targetYaw = startYaw + (double) deltaX * radiansPerPixel;
                            }
                            org.rajawali3d.math.Quaternion lookaround = new org.rajawali3d.math.Quaternion();
                            sphereRenderer.getCurrentCamera().getOrientation(lookaround);
                            // Roll is passed as 0, so each drag sets an orientation with no roll,
                            // whatever roll the camera had.
                            org.rajawali3d.math.Quaternion cameraTransform = QuaternionUtils.angleQuaternion(
                                    targetPitch, targetYaw, 0);
                            cameraControl.setOrientation(cameraTransform);
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        // The detector exists only after restorePlayerState or a wifi network start has created
        // it; before that, taps fall to the default handler and cannot toggle the controls.
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        } else {
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Needs at least two pointers, which the callers guarantee by using it only after
     * ACTION_POINTER_DOWN and in pinch mode.
     */
    private double pointerDistance(MotionEvent event) {
        double distance = 0.0;
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        distance = Math.sqrt(dx * dx + dy * dy);
        return distance;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only "http" sources act here, and only while the replay panel is hidden; it seeks to the
        // saved position, then starts playback and sends message 0 only while serviceBound is
        // true.
        Log.i("onPrepared mediaPlayer:", mediaPlayer.toString());
        if (videoUrl.startsWith("http")) {
            if (replayLayout.getVisibility() == View.GONE) {
                Log.i("onPrepared", "currentPos=" + playPosition);
                mediaPlayer.seekTo(playPosition);
                if (serviceBound) {
                    startPlayback();
                    uiHandler.sendEmptyMessage(0);
                }
                totalTimeView.setText("/" + TimeFormatter.format(mediaPlayer.getDuration()));
            }
        }
    }

    /**
     * Ends the loading state: stops the service if the flag says it is bound, stops the loading
     * animation, enables the seek bar and either shows the error view or shows the controls with
     * the auto-hide timer and a new gesture detector.
     */
    public void restorePlayerState() {
        Log.i("TAG", "isBind=" + serviceBound);
        if (serviceBound) {
            stopService(serviceIntent);
            serviceBound = false;
        }
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
        controllerButton.setBackgroundResource(R.drawable.btn_pause);
        progressSeekBar.setEnabled(true);
        // The error view is shown only when a flag and a non-empty message are both present.
        if (hasErrorFlag && !errorView.getText().equals("")) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(3, 5000);
            gestureDetector = new GestureDetector(this, this);
        }
        Log.i("TAG", "mMediaPlayer=" + mediaPlayer);
        // Playback is paused first so the branches below start from a known state: local files
        // seek to playPosition and start, network sources run the connection checks.
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        }
        if (!videoUrl.startsWith("http")) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(playPosition);
                startPlayback();
            }
        } else {
            startNetworkPlayback();
        }
        // The guide layout is shown when guidePrefs.isShowGuide() returns true, and guidePrefs.setShowGuide(false) is
        // then called.
        showGuide = guidePrefs.isShowGuide();
        if (showGuide) {
            guideLayout.setVisibility(View.VISIBLE);
            guidePrefs.setShowGuide(false);
        }
        // Resyncs the button image and tag with the player's actual state, since
        // startNetworkPlayback may have left it paused behind a prompt.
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

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero or negative sizes, which can arrive before the size is known, leave the texture
        // size unchanged.
        if (width > 0 && height > 0) {
            frameSize.setWidth(width);
            frameSize.setHeight(height);
        }
    }

    @Override
    protected void onPause() {
        Log.i("TAG", "onPause()");
        super.onPause();
        serviceBound = false;
        paused = true;
        loadingHelper.stop();
        if (playbackHelper != null) {
            playbackHelper.release();
        }
        Log.i("TAG", "finish");
        sensorController.stopTracking();
        if (mediaPlayer != null) {
            pausePlayback();
            sphereRenderer.setSingleScreen(true);
            // Read after pausing, so the saved value is where playback stopped.
            playPosition = mediaPlayer.getCurrentPosition();
            Log.i("TAG", "onPuase isPlaying=" + mediaPlayer.isPlaying());
        }
    }

    @Override
    protected void onResume() {
        Log.i("TAG", "onResume()");
        super.onResume();
        // Auto-resumes only when the replay panel is hidden and the player is stopped; the seek
        // happens only if the position reads 0, which keeps an intact position and restores it
        // after a reset.
        sensorController.startTracking();
        serviceBound = true;
        paused = false;
        uiHandler.sendEmptyMessage(2);
        if (mediaPlayer != null) {
            if (replayLayout.getVisibility() == View.GONE && !mediaPlayer.isPlaying()) {
                if (mediaPlayer.getCurrentPosition() == 0) {
                    mediaPlayer.seekTo(playPosition);
                }
                Log.i("TAG", "onResume lastOperator=" + lastOperator);
                // Restores the user's finger-or-gyroscope choice, which onPause's switch to single
                // screen does not record.
                sphereRenderer.setTouchMode(lastOperator);
                startPlayback();
                uiHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("TAG", "onDestroy()");
        super.onDestroy();
        // The player is stopped and released and the field is set to null, so later callbacks that
        // guard on null do nothing; the receiver is unregistered only in this branch.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            playPosition = 0;
            mediaPlayer.release();
            mediaPlayer = null;
            serviceBound = false;
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        }
        // Unbinds unconditionally, even when binding failed in onCreate.
        unbindService(serviceConnection);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i("TAG", "onInfo(): [" + what + "," + extra + "]");
        boolean handled = false;
        // Only buffering start and end are consumed, by toggling the spinner; other info codes
        // return false.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferProgress.setVisibility(View.VISIBLE);
                handled = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferProgress.setVisibility(View.GONE);
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Removes the pending message 3 so the caller can repost it and restart the five-second delay.
     */
    final void cancelHideMessages() {
        if (uiHandler.hasMessages(3)) {
            uiHandler.removeMessages(3);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        cancelHideMessages();
        // With the controls enabled, a tap hides a visible overlay, or shows the controller (not
        // the volume panel) and restarts the delay. After completion, taps change nothing.
        if (containerLayout.getVisibility() == View.VISIBLE && controlsEnabled) {
            containerLayout.setVisibility(View.GONE);
        } else if (controlsEnabled) {
            voiceSeekBar.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            controllerLayout.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        }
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
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on view id; each branch that uses the controls first removes message 3 and,
        // where it reposts it, restarts the delay.
        if (id == R.id.btn_refresh) {
            startNetworkPlayback();
        } else if (id == R.id.btn_confirm) {
            noWifiLayout.setVisibility(View.GONE);
            startPlayback();
        } else if (id == R.id.btn_cancel) {
            noWifiLayout.setVisibility(View.GONE);
        } else if (id == R.id.btn_controller) {
            cancelHideMessages();
            // Pressing play while the replay panel shows rewinds to 0 and resets the camera before
            // the play or pause toggle below.
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                mediaPlayer.seekTo(0);
                progressSeekBar.setProgress(0);
                playPosition = 0;
                if (cameraControl != null) {
                    cameraControl.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                }
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    // Network sources resume through the connection checks; that path saves the
                    // current position and starts only when the network allows.
                    if (videoUrl.startsWith("http")) {
                        startNetworkPlayback();
                    } else {
                        startPlayback();
                    }
                }
            }
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        } else if (id == R.id.btn_screen) {
            cancelHideMessages();
            // Toggling the screen reapplies the user's touch choice in single mode. Double mode
            // forces gyroscope control with head tracking and disables the operate button;
            // lastOperator is kept for the way back.
            sphereRenderer.setSingleScreen(!sphereRenderer.isSingleScreen());
            Log.i("TAG", "lastOperator=" + lastOperator);
            if (lastOperator) {
                operateButton.setBackgroundResource(R.drawable.btn_operate_finger);
            } else {
                operateButton.setBackgroundResource(R.drawable.btn_operate_gyroscope);
            }
            sphereRenderer.setTouchMode(lastOperator);
            operateButton.setEnabled(true);
            if (sphereRenderer.isSingleScreen()) {
                screenButton.setBackgroundResource(R.drawable.btn_screen_single);
                touchEnabled = true;

            } else {
                // Head tracking starts here because touch control is unavailable in double mode.
                sphereRenderer.setTouchMode(false);
                sensorController.startTracking();
                operateButton.setEnabled(false);
                operateButton.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
                screenButton.setBackgroundResource(R.drawable.btn_screen_double);
                touchEnabled = false;
            }
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        } else if (id == R.id.btn_operate) {
            cancelHideMessages();
            // Flips the input mode and records it in lastOperator. Finger mode stops head tracking
            // only in single screen; gyroscope mode starts it. The tag is "0" for finger and "1"
            // for gyroscope.
            sphereRenderer.setTouchMode(!sphereRenderer.isTouchMode());
            lastOperator = sphereRenderer.isTouchMode();
            if (sphereRenderer.isTouchMode()) {
                if (sphereRenderer.isSingleScreen()) {
                    touchEnabled = true;
                    sensorController.stopTracking();
                }
                operateButton.setBackgroundResource(R.drawable.btn_operate_finger);
                operateButton.setTag("0");
            } else {
                sensorController.startTracking();
                operateButton.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                operateButton.setTag("1");
            }
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        } else if (id == R.id.btn_voice) {
            // Swaps the controller for the volume panel and slides the panel in with a 166 ms
            // start offset.
            cancelHideMessages();
            controllerLayout.setVisibility(View.GONE);
            hideVoiceBar();
            voiceLayout.setVisibility(View.VISIBLE);
            voiceSeekBar.setVisibility(View.VISIBLE);
            Animation out = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
            LayoutAnimationController c = new LayoutAnimationController(out);
            c.setInterpolator(new AccelerateInterpolator());

            Animation in = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
            in.setStartOffset(166);

            voiceLayout.clearAnimation();
            voiceLayout.startAnimation(in);
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        } else if (id == R.id.btn_close) {
            // Plays the exit layout animation on the volume panel and slides the controller back
            // in, then swaps their visibility.
            Animation out = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
            LayoutAnimationController c = new LayoutAnimationController(out);
            c.setInterpolator(new AccelerateInterpolator());
            voiceLayout.clearAnimation();
            voiceLayout.setLayoutAnimation(c);
            voiceLayout.startLayoutAnimation();

            Animation in = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
            in.setStartOffset(166);

            controllerLayout.clearAnimation();
            controllerLayout.startAnimation(in);

            voiceSeekBar.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            controllerLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_guide) {
            guideLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_replay) {
            // Replay rewinds to 0, clears the position and the seek bar, restarts playback, closes
            // an open volume panel and resets the camera to the identity orientation.
            if (mediaPlayer != null) {
                replayLayout.setVisibility(View.GONE);
                mediaPlayer.seekTo(0);
                progressSeekBar.setProgress(0);
                playPosition = 0;
                startPlayback();
                if (voiceSeekBar.getVisibility() == View.VISIBLE) {
                    voiceSeekBar.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.GONE);
                    controllerLayout.setVisibility(View.VISIBLE);
                }
                if (cameraControl != null) {
                    cameraControl.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                }
            }
        }
    }

    /**
     * Clears any previous error, then acts on the connection type: wifi hides prompts and resumes;
     * "disconnect" pauses and shows the no-network panel; any other type pauses and shows the
     * mobile-data prompt the first time, resuming directly afterwards.
     */
    final void startNetworkPlayback() {
        hasErrorFlag = false;
        errorView.setText("");
        errorView.setVisibility(View.GONE);
        if (NetworkUtils.getNetworkType(this).equals("wifi")) {
            networkPromptShown = false;
            noNetworkLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.GONE);
            if (mediaPlayer != null) {
                if (hasErrorFlag && !errorView.getText().equals("")) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    containerLayout.setVisibility(View.VISIBLE);
                    gestureDetector = new GestureDetector(this, this);
                }
                // Saves the current position before resuming, so a later pause or prepare returns
                // to it.
                playPosition = mediaPlayer.getCurrentPosition();
                if (needsReload) {
                    needsReload = false;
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
            // Pauses before deciding, so a network change during playback stops the video until
            // the user confirms or refreshes.
            pausePlayback();
            if (NetworkUtils.getNetworkType(this).equals("disconnect")) {
                networkPromptShown = false;
                noWifiLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            } else {
                // Once the prompt has been seen, mobile playback resumes without asking again,
                // unless the activity is paused.
                if (networkPromptShown) {
                    if (!paused) {
                        startPlayback();
                    }
                } else {
                    networkPromptShown = true;
                    noNetworkLayout.setVisibility(View.GONE);
                    noWifiLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * If the replay panel is up, it is hidden, the seek bar is set from playPosition and the
     * player seeks there; for example 45000 ms of 180000 gives (45000 × 100) / 180000 = 25. The
     * long cast keeps the multiply from overflowing on long videos.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                Log.i("play:", "currentPos:" + playPosition);
                int duration = mediaPlayer.getDuration();
                progressSeekBar.setProgress(duration > 0 ? (int) ((long) playPosition * 100 / duration) : 0);
                mediaPlayer.seekTo(playPosition);
            }
            if (videoUrl.startsWith("http://")) {
                if (replayLayout.getVisibility() == View.GONE && !mediaPlayer.isPlaying()) {
                    bufferProgress.setVisibility(View.VISIBLE);
                } else {
                    totalTimeView.setText("/" + TimeFormatter.format(mediaPlayer.getDuration()));
                }

            } else {
                totalTimeView.setText("/" + TimeFormatter.format(mediaPlayer.getDuration()));
            }

            // Tag "0" with the pause image marks the playing state; pausePlayback sets "1" and the
            // play image.
            controllerButton.setBackgroundResource(R.drawable.btn_pause);
            controllerButton.setTag("0");
            mediaPlayer.start();
            controlsEnabled = true;
            Log.i("TAG", "play() start");
        }
    }

    /**
     * Acts only on a playing player, so repeated calls leave the button and player unchanged.
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                controllerButton.setBackgroundResource(R.drawable.btn_play);
                controllerButton.setTag("1");
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The secondary bar shows the buffered percentage.
        progressSeekBar.setSecondaryProgress(percent);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                bufferProgress.setVisibility(View.GONE);
            } else {
                // The spinner appears only while the player is stopped and no prompt, replay panel
                // or error covers the screen.
                if (noWifiLayout.getVisibility() == View.GONE && replayLayout.getVisibility() == View.GONE
                        && noNetworkLayout.getVisibility() == View.GONE && errorView.getVisibility() == View.GONE) {
                    bufferProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("TAG", "completion");
        Log.i("TAG", "hasError=" + hasErrorFlag);
        Log.i("TAG", "current=" + playPosition);
        Log.i("TAG", "duration=" + mediaPlayer.getDuration());
        Log.i("TAG", "progress=" + progressSeekBar.getProgress());
        if (mediaPlayer != null) {
            // Treated as the real end only when the seek bar reads at least 99, no error occurred
            // and the player has stopped; the replay panel then shows, controls lock and the
            // current-time label is set to the full duration.
            if (progressSeekBar.getProgress() >= 99 && !hasErrorFlag && !mediaPlayer.isPlaying()) {
                playPosition = 0;
                replayLayout.setVisibility(View.VISIBLE);
                containerLayout.setVisibility(View.VISIBLE);
                bufferProgress.setVisibility(View.GONE);
                cancelHideMessages();
                controlsEnabled = false;
                controllerButton.setBackgroundResource(R.drawable.btn_play);
                controllerButton.setTag("1");
                // The labels differ by design, since the total reads "/" plus the time, so the
                // current time is set whenever they are not equal.
                if (!currentTimeView.getText().equals(totalTimeView.getText())) {
                    currentTimeView.setText(TimeFormatter.format(mediaPlayer.getDuration()));
                }
            } else {
                // Non-final completions such as error stops show the stored error text, if any.
                if (!errorView.getText().equals("")) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.i("TAG", "onError():[" + what + "," + extra + "]");
        boolean handled = false;
        // The switch is on extra, then server-died or unknown codes in what are matched too. Any
        // code not listed leaves handled false, and MediaPlayer then
        // calls onCompletion, where the error text is shown if one was set. hasErrorFlag also
        // keeps onCompletion from showing the replay panel.
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorView.setText("服务器异常!");
                bufferProgress.setVisibility(View.GONE);
                hasErrorFlag = true;
                handled = true;
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                errorView.setText("未知错误");
                hasErrorFlag = true;
                bufferProgress.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                handled = true;
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorView.setText("操作太频繁，请稍后重试！");// too busy
                bufferProgress.setVisibility(View.GONE);
                hasErrorFlag = true;
                handled = true;
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorView.setText("不支持该视频!");
                bufferProgress.setVisibility(View.GONE);
                hasErrorFlag = true;
                handled = true;
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errorView.setText("未知错误");
                hasErrorFlag = true;
                bufferProgress.setVisibility(View.GONE);
                handled = true;
                break;
        }
        // An unlisted extra with a server-died or unknown code in what is retried with what as
        // extra. For what = MEDIA_ERROR_SERVER_DIED, the second call matches that case, sets the
        // message and returns true, so it recurses once.
        if (!handled && (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_ERROR_UNKNOWN)) {
            return onError(mp, what, what);
        }
        return handled;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Only user drags update the label and pause playback; the progress set by code does not.
        if (fromUser) {
            if (mediaPlayer != null) {
                pausePlayback();
                // The label shows the drag target, for example 40% of 180000 ms gives 72000 ms,
                // without seeking until the finger lifts.
                String formatTime = TimeFormatter.format(mediaPlayer.getDuration() * value / 100);
                currentTimeView.setText(formatTime);
                progressSeekBar.setIndicatorFormatter(formatTime);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        // Playback pauses and the delayed message is removed for the whole drag;
        // onStopTrackingTouch restarts both.
        cancelHideMessages();
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        Log.i("TAG", "onStopTrackingTouch()");
        if (mediaPlayer != null) {
            // Converts percent back to milliseconds, for example 40 × 180000 / 100 = 72000;
            // seeking from the replay panel also hides it and resets the camera.
            int seekPlayback = seekBar.getProgress() * mediaPlayer.getDuration() / 100;
            mediaPlayer.seekTo(seekPlayback);
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                if (cameraControl != null) {
                    cameraControl.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                }
            }
            // Resuming after a seek goes through the same network checks as the play button.
            if (videoUrl.startsWith("http")) {
                startNetworkPlayback();
            } else {
                startPlayback();
            }
            uiHandler.sendEmptyMessageDelayed(3, 5000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Volume keys are taken over only while the replay panel is hidden; otherwise, and for all
        // other keys, the system handles them.
        if (replayLayout.getVisibility() == View.GONE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // With the overlay hidden, the volume panel is shown directly; with the controller
                // showing, it is swapped for the volume panel with the slide-in animation.
                if (containerLayout.getVisibility() == View.GONE) {
                    containerLayout.setVisibility(View.VISIBLE);
                    controllerLayout.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceSeekBar.setVisibility(View.VISIBLE);
                }

                if (controllerLayout.getVisibility() == View.VISIBLE) {
                    controllerLayout.setVisibility(View.GONE);
                    hideVoiceBar();
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceSeekBar.setVisibility(View.VISIBLE);
                    Animation out = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
                    LayoutAnimationController c = new LayoutAnimationController(out);
                    c.setInterpolator(new AccelerateInterpolator());
                    Animation in = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
                    in.setStartOffset(166);
                    voiceLayout.clearAnimation();
                    voiceLayout.startAnimation(in);
                }
                cancelHideMessages();
                uiHandler.sendEmptyMessageDelayed(3, 5000);
            }
            // Both volume keys read the live stream volume first, so changes made elsewhere are
            // picked up before stepping one unit.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Volume stops at 0 on the way down; at 1 of 15 a press gives 0, progress 0
                    // and the muted icon.
                    if (currentVolume == 0) {
                        currentVolume = 0;
                    } else {
                        currentVolume--;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
                    updateVoiceIcon(voiceSeekBar.getProgress());
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // At maxVolume the level stays put, so the progress stays at 100.
                    if (currentVolume == maxVolume) {
                    } else {
                        currentVolume++;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
                    updateVoiceIcon(voiceSeekBar.getProgress());
                    handled = true;
                    break;
            }
        }

        // Returns true for volume keys handled here, so the system volume dialog does not also
        // appear.
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}

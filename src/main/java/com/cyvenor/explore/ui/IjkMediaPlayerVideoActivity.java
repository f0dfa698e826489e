/*
 * Plays a panoramic video through an IjkMediaPlayer that draws into the PanoRenderer's
 * videoSurface on a Rajawali surface, with finger dragging, pinch zoom, head tracking and a single
 * or split-screen view. onCreate reads the launch extras, switches to a cached copy when one
 * exists, loads and decodes the lens offset, builds the renderer, and finds the current item in
 * either a cached media list or a list of names that prev and next walk through. Player callbacks
 * and onMediaReady drive the spinner, seek bar, error text and overlays. startPlayback,
 * pausePlayback and refreshPlayback do the starting and pausing and keep playPauseButton's tag in
 * step: "0" while playing, "1" while paused. URLs starting with "http" also pass a network check
 * that can hold playback behind no-network or no-Wi-Fi overlays. Lifecycle methods keep the
 * position in savedPosition, and a UiHandler2 gets numbered messages, such as message 3 posted
 * five seconds after each control action and removed by cancelHideControls.
 */
package com.cyvenor.explore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.util.StatsUtils;
import com.cyvenor.instasdk.loading.LoadingController;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.cyvenor.instasdk.util.GuidePreference;
import com.cyvenor.explore.util.NetworkUtils;
import com.cyvenor.explore.util.OffsetDecoder;
import com.cyvenor.instasdk.util.PanoUtils;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;
import com.cyvenor.instasdk.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.rajawali3d.ATransformable3D;
import org.rajawali3d.surface.RajawaliSurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity implements the gesture, click, seek-bar and media-player listener interfaces
 * itself. That is why onCreate can pass this straight to setOnClickListener, GestureDetector and
 * setOnProgressChangeListener, and why one onClick dispatches on view ids.
 */
public class IjkMediaPlayerVideoActivity extends Activity
        implements GestureDetector.OnGestureListener, View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = IjkMediaPlayerVideoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page view is recorded first. The activity is then registered with AppManager, and
        // onDestroy undoes that through finishActivity.
        StatsUtils.trackPage(this, Insta360Application.getInstance());
        AppManager.getInstance().addActivity(this);
        // requestWindowFeature has to run before setContentView below, or Android throws. So the
        // title, fullscreen and keep-screen-on setup comes ahead of inflating the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        settingsHelper = new GuidePreference(this);
        // The head tracker is created before the renderer so that it can be handed over through
        // setGyroHelper. onResume starts it and onPause stops it.
        gyroHelper = new com.google.vrtoolkit.cardboard.sensors.HeadTracker(this);
        setContentView(com.cyvenor.explore.R.layout.activity_media_player_video);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The dim wake lock is created here but not acquired. onResume acquires it and onPause
        // releases it when it is held.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);

        // isCacheFile defaults to true, so a launch without that flag walks the cached media list.
        // If offset is missing, it is read from the file further down. With no extras at all,
        // videoUrl stays null and the isEmpty check below ends the activity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoUrl = extras.getString("url", "");
            offsetInfo = extras.getString("offset");
            fromCache = extras.getBoolean("isCacheFile", true);
            fromUsb = extras.getBoolean("isUsb", false);
            usbDirectory = extras.getString("usbDir");
            videoNames = extras.getStringArrayList("videoNames");
        }

        confirmButton = (Button) findViewById(com.cyvenor.explore.R.id.btn_confirm);
        cancelButton = (Button) findViewById(com.cyvenor.explore.R.id.btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        noNetworkLayout = (RelativeLayout) findViewById(com.cyvenor.explore.R.id.layout_no_network);
        refreshButton = (Button) findViewById(com.cyvenor.explore.R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        // A missing or empty URL shows a toast and finishes the activity. The return skips every
        // later lookup and the renderer setup, so the lifecycle methods below rely on that setup
        // only for a valid URL.
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(this, getString(com.cyvenor.explore.R.string.video_url_null), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        errorView = (TextView) findViewById(com.cyvenor.explore.R.id.tv_error);
        guideLayout = (LinearLayout) findViewById(com.cyvenor.explore.R.id.layout_guide);
        guideLayout.setOnClickListener(this);
        loadingImage = (ImageView) findViewById(com.cyvenor.explore.R.id.iv_loading);
        controllerLayout = (RelativeLayout) findViewById(com.cyvenor.explore.R.id.layout_media_controller);
        playPauseButton = (ImageButton) findViewById(com.cyvenor.explore.R.id.ib_controller);
        progressSeekBar = (DiscreteSeekBar) findViewById(com.cyvenor.explore.R.id.sb_progress);
        currentTimeView = (TextView) findViewById(com.cyvenor.explore.R.id.tv_current_time);
        totalTimeView = (TextView) findViewById(com.cyvenor.explore.R.id.tv_total_time);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        playbackHelper = new LoadingController(this, loadingAnimation);
        // Message 2 is sent at once here, and onResume sends the same message again.
        handler.sendEmptyMessage(2);

        // Until onMediaReady runs, the button shows the disabled pause icon and the seek bar is
        // locked. Tag "0" already marks the playing state that onMediaReady will set.
        playPauseButton.setBackgroundResource(com.cyvenor.explore.R.mipmap.btn_pause_disabled);
        playPauseButton.setTag("0");
        progressSeekBar.setEnabled(false);
        progressSeekBar.setVideoIsPlaying(false);
        bufferProgress = (ProgressBar) findViewById(com.cyvenor.explore.R.id.pb_buffer);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        headerLayout = (RelativeLayout) findViewById(com.cyvenor.explore.R.id.layout_header);
        containerLayout = (FrameLayout) findViewById(com.cyvenor.explore.R.id.layout_container);
        containerLayout.setOnClickListener(this);
        screenButton = (ImageButton) findViewById(com.cyvenor.explore.R.id.ib_screen);
        screenButton.setOnClickListener(this);
        operateButton = (ImageButton) findViewById(com.cyvenor.explore.R.id.ib_operate);
        operateButton.setOnClickListener(this);
        operateButton.setTag(0);
        overflowLayout = (RelativeLayout) findViewById(com.cyvenor.explore.R.id.layout_overflow);
        voiceSeekBar = (DiscreteSeekBar) findViewById(com.cyvenor.explore.R.id.sb_voice);
        voiceButton = (ImageButton) findViewById(com.cyvenor.explore.R.id.ib_voice);
        voiceButton.setOnClickListener(this);
        voiceSeekBar.setOnProgressChangeListener(new VoiceProgressListener(this));
        // The stream volume becomes a 0–100 percentage by integer division. For example, 7 of 15
        // gives 700 / 15 = 46, so updateVoiceIcon picks the high icon.
        voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
        updateVoiceIcon(voiceSeekBar.getProgress());
        closeButton = (Button) findViewById(com.cyvenor.explore.R.id.btn_close);
        downloadButton = (ImageButton) findViewById(com.cyvenor.explore.R.id.ib_download);
        prevButton = (ImageButton) findViewById(com.cyvenor.explore.R.id.ib_prev);
        nextButton = (ImageButton) findViewById(com.cyvenor.explore.R.id.ib_next);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        backButton = (ImageButton) findViewById(com.cyvenor.explore.R.id.ib_back);
        backButton.setOnClickListener(this);
        fileNameView = (TextView) findViewById(com.cyvenor.explore.R.id.tv_filename);
        playPauseButton.setOnClickListener(this);
        progressSeekBar.setOnProgressChangeListener(this);
        closeButton.setOnClickListener(this);

        // The cache key is everything after the last slash. For example, "dir/clip.mp4" gives
        // "clip.mp4", and a string with no slash gives the whole string because -1 + 1 = 0.
        String cacheName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        // When a cached copy exists, videoUrl is rewritten to the local path, so every later
        // "http" prefix check treats the video as local. The download button then loses its
        // listener and shows the done icon.
        if (MediaCache.getInstance().exists2(cacheName)) {
            videoUrl = MediaCache.getCacheDir() + cacheName;
            downloadButton.setOnClickListener(null);
            downloadButton.setBackgroundResource(com.cyvenor.explore.R.mipmap.btn_download_done_normal);
        } else {
            downloadButton.setOnClickListener(this);
            downloadButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_download);
        }
        surfaceView = (RajawaliSurfaceView) findViewById(com.cyvenor.explore.R.id.surfaceView);
        surfaceView.setRenderMode(0);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        // An offset passed in the extras takes precedence. Otherwise it is read from the file, and
        // a NullPointerException there shows the file-error toast and falls back to the fixed
        // default string. Both routes then go through decodeOffset and PanoMetadata.parse.
        if (offsetInfo == null) {
            try {
                offsetInfo = PanoUtils.readOffset(videoUrl);
            } catch (NullPointerException e) {
                Toast.makeText(this, getString(com.cyvenor.explore.R.string.file_error), Toast.LENGTH_SHORT).show();
                // fallback offset when the file carries none
                offsetInfo = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
            }
        }
        offsetInfo = OffsetDecoder.decodeOffset(offsetInfo);
        PanoMetadata metadata = PanoMetadata.parse(offsetInfo);
        // The renderer gets this activity together with the resolved URL and metadata. It is cast
        // to GyroControl to receive the head tracker, and its videoSurface is attached to the
        // player in onResume.
        renderer = new PanoRenderer(this, this, videoUrl, metadata);
        renderer.setAntiAliasingMode(org.rajawali3d.surface.IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);
        ((GyroControl) renderer).setGyroHelper(gyroHelper);
        surfaceView.setSurfaceRenderer(renderer);
        surfaceView.onResume();

        // Viewing starts in single screen with touch mode on. operateFingerMode copies the
        // renderer's touch mode so that the screen toggle in onClick can restore it later.
        renderer.setSingleScreen(true);
        renderer.setTouchMode(true);
        screenButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_screen_single);
        operateFingerMode = renderer.isTouchMode();
        gestureDetector = new GestureDetector(this, this);
        replayLayout = (LinearLayout) findViewById(com.cyvenor.explore.R.id.layout_replay);
        replayImage = (ImageView) findViewById(com.cyvenor.explore.R.id.iv_replay);
        replayImage.setOnClickListener(this);

        noWifiLayout = (RelativeLayout) findViewById(com.cyvenor.explore.R.id.layout_no_wifi);
        // The loop does not break, so the last matching entry sets currentIndex and the file name,
        // and with no match the index stays 0. In cache mode the match is on each media's cache
        // path. In name mode each name is tried under both the SD-card URL and the cache
        // directory.
        if (fromCache) {
            if (fromUsb) {
                mediaList = MediaCache.getInstance().listMediaIn(usbDirectory);
            } else {
                mediaList = MediaCache.getInstance().listCachedMedia();
            }
            for (int i = 0; i < mediaList.size(); i++) {
                PanoMedia media = mediaList.get(i);
                if (media.getCachePath().equals(videoUrl)) {
                    currentIndex = i;
                    fileNameView.setText(media.getName());
                }
            }
        } else {
            for (int i = 0; i < videoNames.size(); i++) {
                String cfPath = Insta360Application.getSdcardUrl() + videoNames.get(i);
                String remotePath = MediaCache.getCacheDir() + videoNames.get(i);
                if (cfPath.equals(videoUrl) || remotePath.equals(videoUrl)) {
                    currentIndex = i;
                    fileNameView.setText(videoNames.get(i));
                }
            }
        }
    }

    /**
     * Only two icons exist: progress 0 shows the muted icon and any positive value shows the high
     * icon. A negative value leaves the icon unchanged.
     */
    private void updateVoiceIcon(int progress) {
        if (progress == 0) {
            voiceButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_voice_none);
        }
        if (progress > 0) {
            voiceButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_voice_high);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
    }

    /**
     * Hides only the volume bar; overflowLayout and controllerLayout keep their visibility.
     */
    public void hideVoiceBar() {
        voiceSeekBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Custom drag and pinch handling runs only in single-screen mode with touch enabled. The
        // split-screen branch in onClick clears touchEnabled, so there only the gesture detector
        // below sees events.
        if (touchEnabled && renderer.isSingleScreen()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // On the first finger, the start point and the camera's current orientation are
                // stored as Euler angles. t[2] becomes startAngleX, the base for pitch, and t[0]
                // becomes startAngleZ, the base for yaw. Without a cameraController, touchVector
                // keeps its previous value.
                case MotionEvent.ACTION_DOWN:
                    touchMode = 1;
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    if (cameraController != null) {
                        cameraController.getOrientation(touchVector);
                    }
                    double[] t = QuaternionUtils.quaternion2euler(touchVector);
                    startAngleX = t[2];
                    startAngleZ = t[0];
                    startAngleY = t[1];
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (cameraController != null) {
                        if (touchMode == 2) {
                            // Zoom scales the tangent of half the field of view by the pinch
                            // ratio. Starting at 90°, a ratio of 1.2 gives 2·atan(1 / 1.2) ≈
                            // 79.6°, which is applied. A ratio of 2 gives ≈ 53.1°, outside the
                            // range, so the camera keeps its current field of view.
                            double dist = pinchDistance(event) / pinchBaseDistance;
                            double newFov = Math.atan(Math.tan(startFov * Math.PI / 180 / 2) / dist) * 2 * 180 / Math.PI;
                            // Only values strictly between 70° and 105° are applied. If a pointer
                            // lifts without POINTER_UP, pinchDistance returns 0 and the ratio
                            // becomes 0: tan/0 is infinity, the angle becomes 180°, and it is
                            // rejected here.
                            if (newFov > 70 && newFov < 105) {
                                renderer.getCurrentScene().getCamera().setFieldOfView(newFov);
                            }
                            break;
                        }
                        // Each move recomputes the target angles from the drag start, not from the
                        // last move, so the result does not drift. At 0.140625° per pixel, a
                        // 100-pixel horizontal drag adds about 14.06° (0.245 rad) to the starting
                        // yaw.
                        if (touchMode == 1 && renderer.isTouchMode()) {
                            dragDeltaX = event.getX() - touchStartX;
                            dragDeltaY = event.getY() - touchStartY;
                            euler = QuaternionUtils.quaternion2euler(cameraController.getOrientation());
                            rollDegrees = Math.toDegrees(euler[2]);
                            yawDegrees = Math.toDegrees(euler[0]);
                            // The roll read from the live camera decides which vertical drags
                            // count. Between -60° and 60°, both axes follow the finger. Below
                            // -60°, pitch changes only for downward drags (positive deltaY). Above
                            // 60°, it changes only for upward drags, while yaw always follows.
                            if (rollDegrees > -60 && rollDegrees < 60) {
                                targetYaw = startAngleZ + radiansPerPixel * dragDeltaX;
                                targetPitch = startAngleX + radiansPerPixel * dragDeltaY;
                            } else if (rollDegrees < -60) {
                                if (dragDeltaY > 0) {
                                    targetPitch = startAngleX + radiansPerPixel * dragDeltaY;
                                }
                                targetYaw = startAngleZ + radiansPerPixel * dragDeltaX;
                            } else if (rollDegrees > 60) {
                                if (dragDeltaY < 0) {
                                    targetPitch = startAngleX + radiansPerPixel * dragDeltaY;
                                }
                                targetYaw = startAngleZ + radiansPerPixel * dragDeltaX;
                            }
                            // The new orientation is built from the target pitch and yaw with zero
                            // roll and set on the camera controller. The roll seen at the start of
                            // a drag therefore does not carry into the result.
                            org.rajawali3d.math.Quaternion rotation = new org.rajawali3d.math.Quaternion();
                            renderer.getCurrentCamera().getOrientation(rotation);
                            rotation = QuaternionUtils.angleQuaternion(targetPitch, targetYaw, 0.0d);
                            cameraController.setOrientation(rotation);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts pinch mode only when the two pointers are more than
                    // 10 pixels apart. This keeps the divisor in the move branch away from
                    // near-zero values. The current field of view is stored as the base for the
                    // zoom formula.
                    pinchBaseDistance = pinchDistance(event);
                    if (pinchBaseDistance > 10) {
                        touchMode = 2;
                        startFov = renderer.getCurrentScene().getCamera().getFieldOfView();
                    }
                    break;
                // Lifting any extra pointer returns to idle. Moves after that do nothing until a
                // new ACTION_DOWN starts a swipe.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                default:
                    break;
            }
        }
        // Events still reach the gesture detector after the custom handling, so taps keep toggling
        // the controls through onSingleTapUp. The detector's result becomes this method's return
        // value.
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        } else {
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Returns the straight-line distance between pointers 0 and 1. If reading a pointer throws
     * IllegalArgumentException, the components not yet read stay 0; in the usual case of a missing
     * second pointer, both stay 0 and the result is 0.
     */
    private double pinchDistance(MotionEvent event) {
        double x = 0;
        double y = 0;
        try {
            x = (event.getX(0) - event.getX(1));
            y = (event.getY(0) - event.getY(1));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return Math.sqrt(x * x + y * y);
    }

    int startOffset = 0;

    /**
     * Only fills the total-time label, written as "/" followed by the formatted duration. Starting
     * playback and restoring the position happen in onMediaReady.
     */
    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        if (this.mediaPlayer != null) {
            totalTimeView.setText("/" + TimeFormatter.format(this.mediaPlayer.getDuration()));
        }
    }

    /**
     * Ends the loading state: it stops the animation, shows the pause icon and unlocks the seek
     * bar. It then shows either the recorded error text or the controls, resumes playback from
     * savedPosition, and shows the guide if the preference asks for it.
     */
    public void onMediaReady() {
        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
        playPauseButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_pause);
        playPauseButton.setTag("0");
        progressSeekBar.setEnabled(true);
        progressSeekBar.setVideoIsPlaying(true);
        // If an earlier player error left a message, the error text is shown instead of the
        // controls. Otherwise the controls appear and message 3 is posted 5000 ms later.
        if (playbackError && !errorView.getText().equals("")) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(3, 5000);
        }
        // The player is paused first so that the start below begins from a known state. Local
        // files seek to savedPosition and start directly. Streams go through refreshPlayback,
        // which may hold them behind a network overlay.
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        }
        if (!videoUrl.startsWith("http")) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(savedPosition);
                startPlayback();
            }
        } else {
            refreshPlayback();
        }

        // The guide is shown once: the preference is cleared as soon as the overlay becomes
        // visible, and tapping the overlay hides it.
        showGuide = settingsHelper.isShowGuide();
        if (showGuide) {
            guideLayout.setVisibility(View.VISIBLE);
            settingsHelper.setShowGuide(false);
        }
        // The icon and tag are matched to the player's real state last, because refreshPlayback
        // may have left a stream paused behind a no-Wi-Fi or no-network overlay.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_pause);
                playPauseButton.setTag("0");
            } else {
                playPauseButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_play);
                playPauseButton.setTag("1");
            }
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height, int sarNum, int sarDen) {
        // Zero sizes, which can be reported before the stream's dimensions are known, are ignored.
        // Only positive sizes are copied into textureSize.
        if (width > 0 && height > 0) {
            textureSize.setWidth(width);
            textureSize.setHeight(height);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Playback pauses on focus loss only when the activity is not resumed, which onPause
        // marks. Losing focus while still resumed, for example to a dialog, keeps the video
        // playing.
        if (!hasFocus && !resumed && mediaPlayer != null) {
            pausePlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is released only if it is held, which matches the acquire in onResume.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The network receiver is registered only for "http" URLs in onResume, so it is
        // unregistered under the same condition.
        if (videoUrl.startsWith("http")) {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        }
        // resumed and activityHidden are updated before the player is paused. onInfo and
        // refreshPlayback read activityHidden to avoid starting playback while the activity is not
        // visible.
        resumed = false;
        activityHidden = true;
        gyroHelper.stopTracking();
        if (mediaPlayer != null) {
            pausePlayback();
            // The position is saved after pausing so that onResume and onMediaReady can seek back
            // to it.
            savedPosition = (int) mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A playing player is stopped outright here, beyond the pause in onPause. With no player,
        // only the hidden flag is set.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } else {
            activityHidden = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // The renderer's surface is attached to the player again on each resume.
        if (renderer.videoSurface != null && mediaPlayer != null) {
            mediaPlayer.setSurface(renderer.videoSurface);
        }
        if (videoUrl.startsWith("http")) {
            // A new NetworkReceiver listens for connectivity changes while the activity is
            // resumed. onPause unregisters it, so it is only registered for stream URLs.
            networkReceiver = new NetworkReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        }
        gyroHelper.startTracking();
        resumed = true;
        activityHidden = false;
        handler.sendEmptyMessage(2);
        // Playback resumes automatically only when a player exists, the replay overlay is hidden
        // and nothing is playing. A finished video therefore stays at the replay prompt. The seek
        // to savedPosition happens only when the player reports position 0.
        if (mediaPlayer != null) {
            if (replayLayout.getVisibility() == View.GONE) {
                if (!mediaPlayer.isPlaying()) {
                    if ((int) mediaPlayer.getCurrentPosition() == 0) {
                        mediaPlayer.seekTo(savedPosition);
                    }
                    if (!operateFingerMode && !renderer.isSingleScreen()) {
                        renderer.setSingleScreen(operateFingerMode);
                    }
                    startPlayback();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and set to null, so the null checks in the callbacks skip it
        // afterwards. savedPosition is reset to 0 at the same time.
        if (mediaPlayer != null) {
            savedPosition = 0;
            mediaPlayer.release();
            mediaPlayer = null;
            resumed = false;
        }
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // keep the player paused when rendering starts while the activity is hidden
                if (activityHidden && this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
                return true;
            // Buffering start and end show and hide the spinner. At the end, a "1" tag, meaning
            // the play icon is showing, is switched back to the pause icon and tag "0". Handled
            // codes return true, and any other code falls through to false.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferProgress.setVisibility(View.VISIBLE);
                return true;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                bufferProgress.setVisibility(View.GONE);
                if ("1".equals(playPauseButton.getTag())) {
                    playPauseButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_pause);
                    playPauseButton.setTag("0");
                }
                return true;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                return true;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Any pending message 3 is removed first. If the controls are visible, the tap hides the
        // header, the prev and next buttons, and the container. Otherwise it closes the volume
        // panel, shows the full controller and posts message 3 again after 5000 ms. Both branches
        // require controlsEnabled, which startPlayback sets.
        cancelHideControls();
        if (containerLayout.getVisibility() == View.VISIBLE && controlsEnabled) {
            headerLayout.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            containerLayout.setVisibility(View.GONE);
        } else if (controlsEnabled) {
            voiceSeekBar.setVisibility(View.GONE);
            overflowLayout.setVisibility(View.GONE);
            controllerLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(3, 5000);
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

    /**
     * The prev and next buttons are disabled while the dialog is showing. The dialog is created
     * once and reused, and message 5 is posted 2000 ms later.
     */
    private void showLoadingDialog() {
        prevButton.setEnabled(false);
        nextButton.setEnabled(false);
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        loadingDialog.setTitleText(getString(com.cyvenor.explore.R.string.loading));
        loadingDialog.show();
        handler.sendEmptyMessageDelayed(5, 2000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.cyvenor.explore.R.id.ib_back:
                finish();
                break;
            // Previous item with wrap-around: from index 0 it jumps to the last entry, so with 4
            // items, 0 becomes 3. Cache mode plays the entry's cache path. Name mode prefers a
            // cached copy through exists2 and otherwise uses the SD-card URL.
            case com.cyvenor.explore.R.id.ib_prev:
                showLoadingDialog();
                if (fromCache) {
                    if (currentIndex > 0) {
                        currentIndex--;
                    } else {
                        currentIndex = mediaList.size() - 1;
                    }
                    fileNameView.setText(mediaList.get(currentIndex).getName());
                    currentPath = mediaList.get(currentIndex).getCachePath();
                    loadVideo(currentPath);
                } else {
                    if (currentIndex > 0) {
                        currentIndex--;
                    } else {
                        currentIndex = videoNames.size() - 1;
                    }
                    String fileName = videoNames.get(currentIndex);
                    fileNameView.setText(fileName);
                    if (MediaCache.getInstance().exists2(fileName)) {
                        currentPath = MediaCache.getCacheDir() + fileName;
                    } else {
                        currentPath = Insta360Application.getSdcardUrl() + fileName;
                    }
                    loadVideo(currentPath);
                }
                break;
            // Next item with wrap-around: from the last index it returns to 0, so with 4 items, 3
            // becomes 0. The path is chosen the same way as for prev.
            case com.cyvenor.explore.R.id.ib_next:
                showLoadingDialog();
                if (fromCache) {
                    if (currentIndex < mediaList.size() - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                    fileNameView.setText(mediaList.get(currentIndex).getName());
                    currentPath = mediaList.get(currentIndex).getCachePath();
                    loadVideo(currentPath);
                } else {
                    if (currentIndex < videoNames.size() - 1) {
                        currentIndex++;
                    } else {
                        currentIndex = 0;
                    }
                    String fileName = videoNames.get(currentIndex);
                    fileNameView.setText(fileName);
                    if (MediaCache.getInstance().exists2(fileName)) {
                        currentPath = MediaCache.getCacheDir() + fileName;
                    } else {
                        currentPath = Insta360Application.getSdcardUrl() + fileName;
                    }
                    loadVideo(currentPath);
                }
                break;
            case com.cyvenor.explore.R.id.btn_refresh:
                refreshPlayback();
                break;
            // Confirming the no-Wi-Fi prompt starts playback directly, bypassing the network
            // check. noNetworkShown is already true, so later refreshPlayback calls on mobile data
            // start playing without asking again.
            case com.cyvenor.explore.R.id.btn_confirm:
                noWifiLayout.setVisibility(View.GONE);
                startPlayback();
                break;
            // Cancel only hides the prompt. The player stays paused, because refreshPlayback
            // paused it before showing the prompt.
            case com.cyvenor.explore.R.id.btn_cancel:
                noWifiLayout.setVisibility(View.GONE);
                break;
            // If the replay overlay is up, the player first rewinds to 0, the saved position is
            // reset, and the camera goes back to the identity orientation. The press then pauses
            // if playing, and otherwise resumes, with streams going through refreshPlayback.
            case com.cyvenor.explore.R.id.ib_controller:
                cancelHideControls();
                if (replayLayout.getVisibility() == View.VISIBLE) {
                    replayLayout.setVisibility(View.GONE);
                    mediaPlayer.seekTo(0);
                    progressSeekBar.setProgress(0);
                    savedPosition = 0;
                    if (cameraController != null) {
                        cameraController.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                    }
                }
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        if (videoUrl.startsWith("http")) {
                            refreshPlayback();
                        } else {
                            startPlayback();
                        }
                    }
                }
                handler.sendEmptyMessageDelayed(3, 5000);
                break;
            // Toggles single or split screen. The operate icon and the renderer's touch mode are
            // restored from operateFingerMode each time, before the branch for the new mode
            // adjusts them.
            case com.cyvenor.explore.R.id.ib_screen:
                cancelHideControls();
                renderer.setSingleScreen(!renderer.isSingleScreen());
                if (operateFingerMode) {
                    operateButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_operate_finger);
                } else {
                    operateButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_operate_gyroscope);
                }
                renderer.setTouchMode(operateFingerMode);
                operateButton.setEnabled(true);
                // Single screen turns the custom touch handling back on at a 90° field of view.
                // Finger mode places the camera Z at defaultPitch. Gyro mode sets Z to 0 and sets
                // touchMode to 2.
                if (renderer.isSingleScreen()) {
                    screenButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_screen_single);
                    touchEnabled = true;
                    renderer.getCurrentCamera().setFieldOfView(90.0);
                    if (operateFingerMode) {
                        if (cameraController != null) {
                            cameraController.setZ(defaultPitch);
                        }
                    } else {
                        if (cameraController != null) {
                            cameraController.setZ(0.0);
                            touchMode = 2;
                        }
                    }
                } else {
                    // Split screen widens the view to 105°, forces head tracking with touch mode
                    // off, and disables the operate button. touchEnabled is cleared so that
                    // onTouchEvent skips dragging. operateFingerMode is left unchanged, so the
                    // next toggle back restores it.
                    renderer.getCurrentCamera().setFieldOfView(105.0);
                    if (cameraController != null) {
                        cameraController.setZ(defaultPitch);
                    }
                    renderer.setTouchMode(false);
                    gyroHelper.startTracking();
                    operateButton.setEnabled(false);
                    operateButton.setBackgroundResource(com.cyvenor.explore.R.mipmap.btn_operate_gyroscope_disabled);
                    screenButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_screen_double);
                    touchEnabled = false;
                }
                handler.sendEmptyMessageDelayed(3, 5000);
                break;
            case com.cyvenor.explore.R.id.ib_operate:
                cancelHideControls();
                // Flips between finger and gyro control and stores the result in
                // operateFingerMode. Finger mode stops head tracking only in single screen and
                // moves the camera Z to defaultPitch. Gyro mode sets Z to 0 and starts tracking.
                // Both reset the field of view to 90°.
                renderer.setTouchMode(!renderer.isTouchMode());
                operateFingerMode = renderer.isTouchMode();
                if (renderer.isTouchMode()) {
                    if (renderer.isSingleScreen()) {
                        touchEnabled = true;
                        gyroHelper.stopTracking();
                    }
                    operateButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_operate_finger);
                    operateButton.setTag("0");
                    if (cameraController != null) {
                        cameraController.setZ(defaultPitch);
                    }
                } else {
                    if (cameraController != null) {
                        cameraController.setZ(0.0);
                    }
                    gyroHelper.startTracking();
                    operateButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_operate_gyroscope);
                    operateButton.setTag("1");
                }
                renderer.getCurrentCamera().setFieldOfView(90.0);
                handler.sendEmptyMessageDelayed(3, 5000);
                break;
            case com.cyvenor.explore.R.id.ib_voice:
                cancelHideControls();
                // Replaces the controller with the volume panel. The panel slides in with the
                // controller-in animation, delayed by 166 ms.
                controllerLayout.setVisibility(View.GONE);
                hideVoiceBar();
                overflowLayout.setVisibility(View.VISIBLE);
                voiceSeekBar.setVisibility(View.VISIBLE);
                Animation openAnim = AnimationUtils.loadAnimation(this, com.cyvenor.explore.R.anim.play_mode_anim_out);
                LayoutAnimationController controller = new LayoutAnimationController(openAnim);
                controller.setInterpolator(new AccelerateInterpolator());
                Animation closeAnim = AnimationUtils.loadAnimation(this, com.cyvenor.explore.R.anim.media_controller_anim_in);
                closeAnim.setStartOffset(166);
                overflowLayout.clearAnimation();
                overflowLayout.startAnimation(closeAnim);
                handler.sendEmptyMessageDelayed(3, 5000);
                break;
            case com.cyvenor.explore.R.id.btn_close:
                // Closing the volume panel plays the layout-out animation on the panel and the
                // in-animation on the controller, 166 ms later, before swapping their visibility.
                openAnim = AnimationUtils.loadAnimation(this, com.cyvenor.explore.R.anim.play_mode_anim_out);
                controller = new LayoutAnimationController(openAnim);
                controller.setInterpolator(new AccelerateInterpolator());
                overflowLayout.clearAnimation();
                overflowLayout.setLayoutAnimation(controller);
                overflowLayout.startLayoutAnimation();
                closeAnim = AnimationUtils.loadAnimation(this, com.cyvenor.explore.R.anim.media_controller_anim_in);
                closeAnim.setStartOffset(166);
                controllerLayout.clearAnimation();
                controllerLayout.startAnimation(closeAnim);
                voiceSeekBar.setVisibility(View.GONE);
                overflowLayout.setVisibility(View.GONE);
                controllerLayout.setVisibility(View.VISIBLE);
                break;
            case com.cyvenor.explore.R.id.layout_guide:
                guideLayout.setVisibility(View.GONE);
                break;
            case com.cyvenor.explore.R.id.iv_replay:
                replay();
                break;
            case com.cyvenor.explore.R.id.ib_download:
                // The download button returns the URL to the calling activity through setResult
                // instead of starting another activity. Result code 2000 marks a stream URL and
                // 1000 a local one.
                if (videoUrl.startsWith("http")) {
                    Intent intent = new Intent(this, CameraActivity2.class);
                    intent.putExtra("url", videoUrl);
                    setResult(2000, intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, UsbActivity.class);
                    intent.putExtra("url", videoUrl);
                    setResult(1000, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends message 4 with the new URL in obj, then switches the renderer to that URL with
     * argument 0. The lens offset is read from the new file each time, with the same fixed default
     * when the read throws NullPointerException.
     */
    private void loadVideo(String url) {
        Message message = handler.obtainMessage(4);
        message.what = 4;
        message.obj = url;
        handler.sendMessage(message);
        renderer.switchVideo(url, 0);
        try {
            offsetInfo = PanoUtils.readOffset(url);
        } catch (NullPointerException e) {
            offsetInfo = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
        }
        renderer.setOffset(offsetInfo);
    }

    /**
     * Restarts the finished video from 0. It also closes the volume panel if open and resets the
     * camera to the identity orientation so that the view starts straight ahead.
     */
    private void replay() {
        if (mediaPlayer != null) {
            replayLayout.setVisibility(View.GONE);
            mediaPlayer.seekTo(0);
            progressSeekBar.setProgress(0);
            savedPosition = 0;
            startPlayback();
            if (voiceSeekBar.getVisibility() == View.VISIBLE) {
                voiceSeekBar.setVisibility(View.GONE);
                overflowLayout.setVisibility(View.GONE);
                controllerLayout.setVisibility(View.VISIBLE);
            }
            if (cameraController != null) {
                cameraController.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
            }
        }
    }

    /**
     * Clears any recorded error, then decides on playback from the network type that NetworkUtils
     * reports. On "wifi" both network overlays are hidden and playback resumes. Otherwise the
     * player pauses and an overlay may be shown.
     */
    final void refreshPlayback() {
        playbackError = false;
        errorView.setText("");
        errorView.setVisibility(View.GONE);
        if (NetworkUtils.getNetworkType(this).equals("wifi")) {
            noNetworkShown = false;
            noNetworkLayout.setVisibility(View.GONE);
            noWifiLayout.setVisibility(View.GONE);
            if (mediaPlayer != null) {
                if (playbackError && !errorView.getText().equals("")) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    // The controls come back and the gesture detector is recreated here, so taps
                    // toggle the controls again after an overlay was shown.
                    headerLayout.setVisibility(View.VISIBLE);
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.VISIBLE);
                    gestureDetector = new GestureDetector(this, this);
                }
                // The current position is saved before resuming so that startPlayback can seek
                // back to it if the replay overlay is still up.
                savedPosition = (int) mediaPlayer.getCurrentPosition();
                if (replayShown) {
                    replayShown = false;
                    if (replayLayout.getVisibility() == View.VISIBLE) {
                        replayLayout.setVisibility(View.GONE);
                        bufferProgress.setVisibility(View.VISIBLE);
                    }
                }
                // The player does not start while the activity is hidden, which protects against
                // network broadcasts arriving in the background.
                if (!activityHidden) {
                    startPlayback();
                }
            }
        } else {
            // Without Wi-Fi there are three outcomes. "disconnect" shows the no-network overlay
            // and clears the prompt flag. Mobile data after the prompt was already shown resumes
            // playback. The first mobile-data call shows the no-Wi-Fi prompt and sets
            // noNetworkShown.
            pausePlayback();
            if (NetworkUtils.getNetworkType(this).equals("disconnect")) {
                noNetworkShown = false;
                noWifiLayout.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.VISIBLE);
            } else if (noNetworkShown) {
                if (!activityHidden) {
                    startPlayback();
                }
            } else {
                noNetworkShown = true;
                noNetworkLayout.setVisibility(View.GONE);
                noWifiLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts the player and sets the pause icon with tag "0". If the replay overlay is visible, it
     * is hidden first and the player seeks to savedPosition. controlsEnabled is turned on so that
     * taps can toggle the controls.
     */
    private void startPlayback() {
        if (mediaPlayer != null) {
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                // The seek bar is set in percent. For example, 30000 ms saved of a 120000 ms video
                // gives 30000 × 100 / 120000 = 25. A zero duration gives 0, which avoids dividing
                // by zero.
                progressSeekBar.setProgress(mediaPlayer.getDuration() > 0 ? (int) ((long) savedPosition * 100 / mediaPlayer.getDuration()) : 0);
                mediaPlayer.seekTo(savedPosition);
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
            playPauseButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_pause);
            playPauseButton.setTag("0");
            mediaPlayer.start();
            controlsEnabled = true;
        }
    }

    /**
     * Acts only while the player is playing. Otherwise the icon and tag stay as they are.
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_play);
                playPauseButton.setTag("1");
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent) {
        // The seek bar's secondary progress mirrors the buffered percentage. The spinner hides
        // while playing. While paused, it shows only if no Wi-Fi, replay, no-network or error
        // overlay is visible, so it never covers those overlays.
        progressSeekBar.setSecondaryProgress(percent);
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                bufferProgress.setVisibility(View.GONE);
            } else {
                if (noWifiLayout.getVisibility() == View.GONE
                        && replayLayout.getVisibility() == View.GONE
                        && noNetworkLayout.getVisibility() == View.GONE
                        && errorView.getVisibility() == View.GONE
                        ) {
                    bufferProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {
        // Without an error, the end of playback rewinds to 0 and starts again, so videos loop.
        // After an error, only the recorded message is shown, if there is one.
        if (this.mediaPlayer != null) {
            if (playbackError) {
                if (!errorView.getText().equals("")) {
                    errorView.setVisibility(View.VISIBLE);
                }
            } else {
                progressSeekBar.setProgress(0);
                this.mediaPlayer.seekTo(0);
                this.mediaPlayer.start();
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int errorCode) {
        // The extra code wins when it is a timed-out, unsupported or I/O error; otherwise the what
        // code decides. For example, what = unknown with extra = I/O takes the I/O branch. Matched
        // errors set playbackError and return true, while unmatched ones return false.
        switch (errorCode == IMediaPlayer.MEDIA_ERROR_TIMED_OUT || errorCode == IMediaPlayer.MEDIA_ERROR_UNSUPPORTED
                || errorCode == IMediaPlayer.MEDIA_ERROR_IO ? errorCode : what) {
            case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorView.setText(getString(com.cyvenor.explore.R.string.media_error_timed_out));
                bufferProgress.setVisibility(View.GONE);
                playbackError = true;
                return true;
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                errorView.setText(getString(com.cyvenor.explore.R.string.media_error_unknown));
                playbackError = true;
                bufferProgress.setVisibility(View.GONE);
                return true;
            case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorView.setText(getString(com.cyvenor.explore.R.string.media_error_server_died));
                bufferProgress.setVisibility(View.GONE);
                playbackError = true;
                return true;
            case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorView.setText(getString(com.cyvenor.explore.R.string.format_unsupported));
                bufferProgress.setVisibility(View.GONE);
                playbackError = true;
                return true;
            case IMediaPlayer.MEDIA_ERROR_IO:
                // The I/O case alone resets the player and shows the error at once. The other
                // cases only set the text and flag, and onMediaReady or onCompletion reveal it
                // later.
                this.mediaPlayer.reset();
                errorView.setText(getString(com.cyvenor.explore.R.string.media_error_unknown));
                bufferProgress.setVisibility(View.GONE);
                playbackError = true;
                errorView.setVisibility(View.VISIBLE);
                return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
        // Only changes made by the user are handled. The player pauses and the time label previews
        // the target. For example, 25 % of a 200000 ms video formats 50000 ms.
        if (b) {
            if (mediaPlayer != null) {
                pausePlayback();
                String seekTime = TimeFormatter.format((int) (((long) i * mediaPlayer.getDuration()) / 100));
                currentTimeView.setText(seekTime);
                progressSeekBar.setIndicatorFormatter(seekTime);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        // Dragging the seek bar pauses playback and cancels the pending message 3, so the controls
        // stay up while the user seeks.
        cancelHideControls();
        pausePlayback();
    }

    final void cancelHideControls() {
        // Removes a pending message 3, so each interaction that later posts it again restarts the
        // full five-second delay.
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        if (mediaPlayer != null) {
            // The percentage becomes milliseconds: 40 % of 90000 ms gives a seek to 36000 ms. If
            // the replay overlay was up, it is hidden and the view orientation reset. Streams then
            // resume through refreshPlayback, which checks the network.
            int seekPos = (int) ((discreteSeekBar.getProgress() * mediaPlayer.getDuration()) / 100);
            mediaPlayer.seekTo(seekPos);
            if (replayLayout.getVisibility() == View.VISIBLE) {
                replayLayout.setVisibility(View.GONE);
                if (cameraController != null) {
                    cameraController.setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                }
            }
            if (videoUrl.startsWith("http")) {
                refreshPlayback();
            } else {
                startPlayback();
            }
            handler.sendEmptyMessageDelayed(3, 5000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are handled only while the replay overlay is hidden. They first bring up
        // the volume panel, either by showing the whole control area or by swapping the controller
        // for the panel, and then post message 3 again.
        if (replayLayout.getVisibility() == View.GONE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (containerLayout.getVisibility() == View.GONE) {
                    headerLayout.setVisibility(View.VISIBLE);
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    containerLayout.setVisibility(View.VISIBLE);
                    controllerLayout.setVisibility(View.GONE);
                    overflowLayout.setVisibility(View.VISIBLE);
                    voiceSeekBar.setVisibility(View.VISIBLE);
                }
                if (controllerLayout.getVisibility() == View.VISIBLE) {
                    controllerLayout.setVisibility(View.GONE);
                    hideVoiceBar();
                    overflowLayout.setVisibility(View.VISIBLE);
                    voiceSeekBar.setVisibility(View.VISIBLE);
                    Animation openAnim = AnimationUtils.loadAnimation(this, com.cyvenor.explore.R.anim.play_mode_anim_out);
                    LayoutAnimationController controller = new LayoutAnimationController(openAnim);
                    controller.setInterpolator(new AccelerateInterpolator());
                    Animation closeAnim = AnimationUtils.loadAnimation(this, com.cyvenor.explore.R.anim.media_controller_anim_in);
                    closeAnim.setStartOffset(166);
                    overflowLayout.clearAnimation();
                    overflowLayout.startAnimation(closeAnim);
                }
                cancelHideControls();
                handler.sendEmptyMessageDelayed(3, 5000);
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // The volume moves one step at a time, clamped to 0 and the stream maximum,
                    // and is set with flags 0. The bar shows it as a percentage: step 8 of 15
                    // gives 53. Returning true consumes the key, so the default volume handling in
                    // super is skipped.
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume != maxVolume) {
                        currentVolume++;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
                    updateVoiceIcon(voiceSeekBar.getProgress());
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume != 0) {
                        currentVolume--;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    voiceSeekBar.setProgress(currentVolume * 100 / maxVolume);
                    updateVoiceIcon(voiceSeekBar.getProgress());
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private com.google.vrtoolkit.cardboard.sensors.HeadTracker gyroHelper;
    private RajawaliSurfaceView surfaceView;
    private GestureDetector gestureDetector;
    private PanoRenderer renderer;

    RelativeLayout headerLayout;
    FrameLayout containerLayout;
    RelativeLayout controllerLayout;
    ImageButton playPauseButton;
    DiscreteSeekBar progressSeekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private String currentPath;
    private ImageButton screenButton;
    private ImageButton operateButton;
    ImageButton voiceButton;
    AudioManager audioManager;
    int maxVolume;
    int currentVolume;

    RelativeLayout overflowLayout;
    DiscreteSeekBar voiceSeekBar;
    private Button closeButton;
    ImageButton downloadButton;
    ImageButton prevButton;
    ImageButton nextButton;
    private ImageButton backButton;
    private TextView fileNameView;

    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private TextView errorView;
    private LinearLayout guideLayout;
    private GuidePreference settingsHelper;
    LinearLayout replayLayout;
    private ImageView replayImage;
    RelativeLayout noWifiLayout;
    private Button confirmButton;
    private Button cancelButton;
    RelativeLayout noNetworkLayout;
    private Button refreshButton;
    private NetworkReceiver networkReceiver;
    LoadingController playbackHelper;
    private ProgressBar bufferProgress;
    /**
     * Remembers whether finger control was chosen, so the split-screen toggle can restore that
     * mode when returning to single screen.
     */
    private boolean operateFingerMode;
    private List<PanoMedia> mediaList;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    SweetAlertDialog loadingDialog;
    private ArrayList<String> videoNames;
    double[] euler;
    double rollDegrees;
    double yawDegrees;

    String videoUrl;
    private String offsetInfo;
    boolean fromCache;
    private boolean fromUsb;
    private String usbDirectory;

    IjkMediaPlayer mediaPlayer;
    org.rajawali3d.materials.textures.ATexture textureSize;

    float zoomLimit = 10000;
    double defaultFov = 90;
    /**
     * Set in onPause and onStop and cleared in onResume. onInfo and refreshPlayback read it to
     * keep the player from starting while the activity is not visible.
     */
    private boolean activityHidden = false;
    /**
     * Marks that the no-Wi-Fi prompt has been shown. While it is set, refreshPlayback on mobile
     * data resumes playback instead of prompting again. Returning to "wifi" or "disconnect" clears
     * it.
     */
    private boolean noNetworkShown = false;
    /**
     * Receives the numbered messages 2, 3, 4 and 5 that are posted here, some of them with delays,
     * and removeMessages(3) cancels pending ones.
     */
    final UiHandler2 handler = new UiHandler2(this);

    private boolean showGuide = true;
    boolean replayShown = false;
    /**
     * True between onResume and onPause. onWindowFocusChanged pauses on focus loss only when this
     * is false.
     */
    boolean resumed = false;
    /**
     * Set by onError and cleared by refreshPlayback. While set, onCompletion and onMediaReady show
     * the error text instead of looping or showing the controls.
     */
    private boolean playbackError = false;
    /**
     * Playback position in milliseconds, saved in onPause and refreshPlayback and restored by
     * seeks in onResume, onMediaReady and startPlayback. Replay, the replay branch of the play
     * button and onDestroy reset it to 0.
     */
    int savedPosition = 0;

    boolean controlsEnabled = true;

    /**
     * Z position given to the camera controller in finger mode and in split screen. Gyro mode in
     * single screen uses 0 instead.
     */
    double defaultPitch = -200;

    /**
     * Position in mediaList in cache mode, or in videoNames otherwise. prev and next wrap it
     * around at both ends.
     */
    private int currentIndex = 0;

    /**
     * A drag of one pixel turns the view by 0.140625°, kept in radians because the Euler angles
     * are in radians.
     */
    private final double radiansPerPixel = Math.toRadians(0.140625);
    /**
     * Receives the camera orientation on ACTION_DOWN and is converted to the starting Euler angles
     * for the drag.
     */
    org.rajawali3d.math.Quaternion touchVector = new org.rajawali3d.math.Quaternion();
    float touchStartX = 0; // The value of x-axis when touch starts
    float touchStartY = 0; // The value of y-axis when touch starts
    float dragDeltaX = 0;
    float dragDeltaY = 0;
    /**
     * Starting angles of a drag. startAngleX feeds targetPitch with vertical movement, and
     * startAngleZ feeds targetYaw with horizontal movement.
     */
    double startAngleX = 0;
    double startAngleZ = 0;
    double startAngleY = 0;

    /**
     * Camera transform that touch, pinch and the buttons act on. Every use in this class checks it
     * for null first.
     */
    ATransformable3D cameraController;

    double targetYaw = 0;
    double targetPitch = 0;

    private int touchMode = 0; // 0 Idle 1 swipe 2 pinch
    /**
     * Finger spacing in pixels at the start of a pinch. It is used only once it exceeds 10, so the
     * zoom ratio never divides by a tiny value.
     */
    private double pinchBaseDistance = 1;

    /**
     * False in split screen, where onTouchEvent skips the custom drag and pinch handling.
     */
    private boolean touchEnabled = true;
    /**
     * Field of view in degrees at the start of a pinch, the base of the tangent-scaling formula in
     * the move branch.
     */
    private double startFov = 0;
}

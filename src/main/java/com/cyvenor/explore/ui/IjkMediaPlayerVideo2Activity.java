/*
 * Plays a panoramic video through a PanoRenderer drawn on a Rajawali surface, with a header,
 * playback and volume controls and overlays for network, replay and error states. onCreate reads
 * the intent extras and switches to a cached local copy when one exists. It then decodes the pano
 * offset into PanoMetadata, builds the renderer, and finds the file's index in a media list. The
 * IMediaPlayer callbacks and the click, seek and key handlers all route playback through
 * startPlayback and pausePlayback. Those two keep the controller button's icon and tag ("0"
 * playing, "1" paused) in step with the player. For URLs starting with "http", checkNetwork gates
 * resuming playback on Wi-Fi, mobile or disconnected state. The lifecycle methods save and restore
 * savedPosition around pauses, and messages 0, 2 and 3 go to a PlaybackHandler.
 */
package com.cyvenor.explore.ui;

import android.app.Activity;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.render.player.PanoRenderer;
import com.cyvenor.instasdk.render.player.RendererListener;
import com.cyvenor.instasdk.service.MediaService;
import com.cyvenor.instasdk.util.GuidePreference;
import com.cyvenor.explore.util.NetworkUtils;
import com.cyvenor.explore.util.OffsetDecoder;
import com.cyvenor.instasdk.util.PanoUtils;
import com.cyvenor.instasdk.util.TimeFormatter;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.cyvenor.instasdk.loading.LoadingController;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.rajawali3d.surface.RajawaliSurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放视频
 */
public class IjkMediaPlayerVideo2Activity extends Activity implements View.OnClickListener,
        RendererListener,
        DiscreteSeekBar.OnProgressChangeListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = IjkMediaPlayerStitchVideoActivity.class.getSimpleName();
    /**
     * Media location taken from the "url" extra. onCreate replaces it with the cache path when the
     * file is already cached. An "http" prefix decides whether network checks run before playback.
     */
    public String url;
    MediaService orientationHelper;
    @Bind(R.id.iv_loading)
    ImageView ivLoading;
    /**
     * Renderer that owns decoding and drawing. It stays null if its constructor throws in
     * onCreate, and it is set back to null in onDestroy.
     */
    PanoRenderer player;
    @Bind(R.id.layout_container)
    FrameLayout mLayoutContainer;
    @Bind(R.id.layout_header)
    RelativeLayout mLayoutHeader;
    @Bind(R.id.layout_controller)
    FrameLayout mLayoutMediaController;
    @Bind(R.id.layout_overflow)
    RelativeLayout mLayoutMediaControllerOverlay;
    @Bind(R.id.surfaceView)
    RajawaliSurfaceView mSurfaceView;
    @Bind(R.id.ib_back)
    ImageButton mIbBack;
    @Bind(R.id.tv_filename)
    TextView mTvFilename;
    @Bind(R.id.ib_download)
    ImageButton mIbDownload;
    @Bind(R.id.ib_controller)
    ImageButton mIbController;
    @Bind(R.id.sb_progress)
    DiscreteSeekBar mDsbProgress;
    @Bind(R.id.tv_current_time)
    TextView mTvCurrentTime;
    @Bind(R.id.tv_total_time)
    TextView mTvTotalTime;
    @Bind(R.id.ib_voice)
    ImageButton mIbVoice;
    @Bind(R.id.ib_screen)
    ImageButton mIbScreen;
    @Bind(R.id.ib_operate)
    ImageButton mIbOperate;
    @Bind(R.id.btn_close)
    Button mBtnClose;
    @Bind(R.id.sb_voice)
    DiscreteSeekBar mSbVoice;
    @Bind(R.id.ib_prev)
    ImageButton mIbPrev;
    @Bind(R.id.ib_next)
    ImageButton mIbNext;
    @Bind(R.id.layout_no_network)
    RelativeLayout layoutNoNetwork;
    @Bind(R.id.layout_no_wifi)
    RelativeLayout layoutNoWiFi;
    @Bind(R.id.layout_replay)
    LinearLayout layoutReplay;
    @Bind(R.id.tv_error)
    TextView tvError;
    @Bind(R.id.layout_guide)
    LinearLayout layoutGuide;
    /**
     * Volume in the music stream's steps, from 0 to maxVolume. The voice bar shows currentVolume *
     * 100 / maxVolume, so 7 of 15 steps gives 46.
     */
    int currentVolume;
    int maxVolume;
    AudioManager audioManager;
    /**
     * Chooses where onCreate looks for the media list. It defaults to true when the extras lack
     * the key.
     */
    private boolean isCacheFile;
    private boolean isUsb;
    private String usbDir;
    private ArrayList<String> videoNames;
    private String offset;
    private List<PanoMedia> mediaList;
    private boolean gyroEnabled;
    private ProgressBar progressBar;
    /**
     * True from onPause until onResume. While it is set, checkNetwork does not start playback
     * after the network is judged usable.
     */
    private boolean paused = false;
    /**
     * Set once the non-Wi-Fi prompt has been shown, so the next checkNetwork on a mobile network
     * plays without asking again. It is cleared on Wi-Fi or on disconnect.
     */
    private boolean wifiPromptShown = false;
    private NetworkReceiver receiver;
    /**
     * Position of the current file in mediaList or videoNames. It stays 0 when no entry matches
     * url.
     */
    private int currentIndex = 0;
    Handler handler = new PlaybackHandler(this);
    private GuidePreference helper;
    private boolean autoPlay = true;
    boolean pendingReplay = false;
    /**
     * True between onResume and onPause. onPrepared only starts playback while it is set, and a
     * focus loss pauses playback only while it is clear.
     */
    boolean resumed = false;
    private LoadingController networkMonitor;
    /**
     * Set by onError for the reported codes and cleared by checkNetwork. onCompletion reads it to
     * choose between showing the error text and looping.
     */
    private boolean hasError = false;
    /**
     * Playback position kept across pause, network checks and re-preparation. Replay and onDestroy
     * reset it to 0.
     */
    private int savedPosition = 0;
    private boolean playRequested = true;
    private ServiceConnection serviceConnection = new PlayerServiceConnection(this);
    /**
     * Camera Z used in gyroscope mode and in dual-screen mode. Touch mode in single-screen uses 0
     * instead.
     */
    private double initialAngle = -200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cyvenor.explore.R.layout.activity_media_player_video);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        helper = new GuidePreference(this);
        // Without extras every field here stays unset, so url is null. The empty check below then
        // finishes the activity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url", "");
            offset = extras.getString("offset");
            isCacheFile = extras.getBoolean("isCacheFile", true);
            isUsb = extras.getBoolean("isUsb", false);
            usbDir = extras.getString("usbDir");
            videoNames = extras.getStringArrayList("videoNames");
        }

        // The return stops setup before any renderer is built for an empty or missing URL.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, getString(R.string.video_url_null), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The views whose clicks onClick handles.
        for (int id : new int[]{R.id.ib_controller, R.id.ib_screen, R.id.ib_operate, R.id.ib_voice, R.id.btn_close,
                R.id.btn_refresh, R.id.btn_confirm, R.id.btn_cancel, R.id.layout_guide, R.id.iv_replay}) {
            findViewById(id).setOnClickListener(this);
        }
        // Tag "0" matches the state that startPlayback sets. pausePlayback switches it to "1".
        mIbController.setTag("0");
        mDsbProgress.setEnabled(false);
        mDsbProgress.setVideoIsPlaying(false);
        mDsbProgress.setOnProgressChangeListener(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mIbOperate.setTag(0);
        mSbVoice.setOnProgressChangeListener(new VoiceProgressListener(this));
        // The voice bar runs from 0 to 100 while the stream runs from 0 to maxVolume, so the
        // volume is scaled. For example, 10 of 15 steps gives 66.
        mSbVoice.setProgress(currentVolume * 100 / maxVolume);
        updateVoiceIcon(mSbVoice.getProgress());
            /* 判断是否下载 */
        String tail = url.substring(url.lastIndexOf("/") + 1);
        // When the cache already holds the file, playback switches to the local copy, and the
        // download button loses its listener and shows the done icon.
        if (MediaCache.getInstance().exists2(tail)) {
            url = MediaCache.getCacheDir() + tail;
            mIbDownload.setOnClickListener(null);
            mIbDownload.setBackgroundResource(R.mipmap.btn_download_done_normal);
        } else {
            mIbDownload.setOnClickListener(this);
            mIbDownload.setBackgroundResource(R.drawable.btn_download);
        }
        mSurfaceView = (RajawaliSurfaceView) findViewById(R.id.surfaceView);
        progressBar = (ProgressBar) findViewById(R.id.pb_buffer);
            /* 获取offset */
        if (offset == null) {
            // Reads the offset from the file itself when no "offset" extra was given. A
            // NullPointerException falls back to a fixed offset string so that metadata parsing
            // can still run.
            try {
                offset = PanoUtils.readOffset(url);
            } catch (NullPointerException e) {
                Toast.makeText(this, getString(R.string.file_error), Toast.LENGTH_SHORT).show();
                offset = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
            }
        }
        // The offset is decoded before parsing, whether it came from the extra, the file or the
        // fallback.
        offset = OffsetDecoder.decodeOffset(offset);
        PanoMetadata object = PanoMetadata.parse(offset);
        // If the renderer cannot be built, the activity finishes. The return keeps the rest of
        // setup from dereferencing a null player.
        try {
            player = new PanoRenderer(this, url, object);
        } catch (PanoException e) {
            e.printStackTrace();
            finish();
            return;
        }
        player.setAntiAliasingMode(org.rajawali3d.surface.IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);
        player.setRendererListener(this);
        // The renderer is attached to the surface, and the surface is resumed here, before the
        // activity's own onResume.
        mSurfaceView.setSurfaceRenderer(player);
        mSurfaceView.onResume();
        player.setSingleScreen(true);
        player.setGyroscopeEnabled(true);
        mIbScreen.setBackgroundResource(R.drawable.btn_screen_single);
        // gyroEnabled copies the renderer's actual state after the request, rather than assuming
        // the request took effect.
        gyroEnabled = player.isGyroscopeEnabled();
        // Scans the whole list, so with duplicates the last match wins. If nothing matches,
        // currentIndex stays 0 and the filename stays unset.
        if (isCacheFile) {
            if (isUsb) {
                mediaList = MediaCache.getInstance().listMediaIn(usbDir);
            } else {
                mediaList = MediaCache.getInstance().listCachedMedia();
            }
            for (int i = 0; i < mediaList.size(); i++) {
                PanoMedia media = mediaList.get(i);
                if (media.getCachePath().equals(url)) {
                    currentIndex = i;
                    mTvFilename.setText(media.getName());
                }
            }
        } else {
            for (int i = 0; i < videoNames.size(); i++) {
                // A name matches if url equals either its remote SD card URL or its local cache
                // path, because onCreate may already have switched url to the cache path.
                String remoteVideoUrl = Insta360Application.getSdcardUrl() + videoNames.get(i);
                String localVideoUrl = MediaCache.getCacheDir() + videoNames.get(i);
                if (remoteVideoUrl.equals(url) || localVideoUrl.equals(url)) {
                    currentIndex = i;
                    mTvFilename.setText(videoNames.get(i));
                }
            }
        }
    }

    /**
     * Restarts the loading frame animation on every focus change, gained or lost. A focus loss
     * pauses playback only when the activity is not in the resumed state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ivLoading.setBackgroundResource(com.cyvenor.explore.R.drawable.ld);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getBackground();
        // 开始播放动画
        animationDrawable.start();

        if (!hasFocus && !resumed && player != null) {
            pausePlayback();
        }
    }

    /**
     * A progress of 0 shows the muted icon and any positive value shows the high icon. A negative
     * value leaves the icon unchanged.
     */
    private void updateVoiceIcon(int progress) {
        if (progress == 0) {
            mIbVoice.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_voice_none);
        }
        if (progress > 0) {
            mIbVoice.setBackgroundResource(com.cyvenor.explore.R.drawable.btn_voice_high);
        }
    }

    /**
     * Each ACTION_DOWN flips the container, header and prev/next buttons between visible and gone
     * together. The event goes on to the renderer only in single-screen mode. When the gyroscope
     * is off there, the touch controller is put in mode 2. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mLayoutContainer.getVisibility() == View.VISIBLE) {
                mLayoutContainer.setVisibility(View.GONE);
                mLayoutHeader.setVisibility(View.GONE);
                mIbPrev.setVisibility(View.GONE);
                mIbNext.setVisibility(View.GONE);
            } else {
                mLayoutContainer.setVisibility(View.VISIBLE);
                mLayoutHeader.setVisibility(View.VISIBLE);
                mIbPrev.setVisibility(View.VISIBLE);
                mIbNext.setVisibility(View.VISIBLE);
            }
        }
        if (player != null && player.isSingleScreen()) {
            player.handleTouchEvent(event);
            if (!player.isGyroscopeEnabled()) {
                if (player.getTouchController() != null) {
                    player.getTouchController().setMode(2);
                }
            }
        }
        return false;
    }

    @Override
    public void onRendererReady() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
        }
    }

    /**
     * Only the volume seek bar is hidden. The overlay that contains it keeps its visibility.
     */
    public void hideVoiceBar() {
        mSbVoice.setVisibility(View.GONE);
    }

    /**
     * Acts only for "http" sources, and only while the replay layout is hidden. It seeks to
     * savedPosition, starts playback and queues message 0 only when resumed, and shows the
     * duration prefixed with "/".
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (url.startsWith("http")) {
            if (layoutReplay.getVisibility() == View.GONE) {
                player.seekTo(savedPosition);
                if (resumed) {
                    startPlayback();
                    handler.sendEmptyMessage(0);
                }
                mTvTotalTime.setText("/" + TimeFormatter.format(player.getDuration()));
            }
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        // Non-positive sizes are ignored, so the video texture keeps its last valid dimensions.
        if (width > 0 && height > 0) {
            player.getVideoTexture().setWidth(width);
            player.getVideoTexture().setHeight(height);
        }

    }

    /**
     * The flags are cleared first, so callbacks arriving during teardown see the activity as
     * paused. The position is saved after pausing, so onResume and onPrepared can seek back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        paused = true;

        if (networkMonitor != null) {
            networkMonitor.stop();
        }
        if (orientationHelper != null) {
            orientationHelper.release();
        }
        if (player != null) {
            pausePlayback();
            player.controls.disable();
            savedPosition = player.getCurrentPosition();
        }
    }

    /**
     * Message 2 is queued on every resume. Playback restarts only if the replay layout is hidden
     * and the player is idle. savedPosition is applied only when the player reports position 0, so
     * a player that kept its place is not moved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        player.controls.enable();
        resumed = true;
        paused = false;
        handler.sendEmptyMessage(2);

        if (player != null && layoutReplay.getVisibility() == View.GONE && !player.isPlaying()) {
            if (player.getCurrentPosition() == 0) player.seekTo(savedPosition);
            if (!gyroEnabled && !player.isSingleScreen()) {
                player.setSingleScreen(gyroEnabled);
            }
            startPlayback();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Pauses, then releases the player and nulls it, so later callbacks that check player do
     * nothing. The receiver is unregistered only inside the non-null player branch. unbindService
     * is attempted regardless, and its IllegalArgumentException is swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.pause();
            savedPosition = 0;
            player.release();
            player = null;

            resumed = false;
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // The connection was not bound.
        }
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Shows the buffering spinner from buffering start until buffering end, and returns true for
     * those two codes. Any other info code returns false.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressBar.setVisibility(View.VISIBLE);
                return true;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                progressBar.setVisibility(View.GONE);
                return true;
        }
        return false;
    }

    /**
     * Removes any pending message 3. Callers re-queue it 5000 ms later, so each interaction
     * restarts that delay.
     */
    final void cancelAutoHide() {
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                checkNetwork();
                break;

            // The user accepted playing on a non-Wi-Fi network, so the prompt closes and playback
            // starts without another network check.
            case R.id.btn_confirm:
                layoutNoWiFi.setVisibility(View.GONE);
                startPlayback();
                break;

            case R.id.btn_cancel:
                layoutNoWiFi.setVisibility(View.GONE);
                break;

            // A visible replay layout means playback has ended, so the player is rewound to 0 and
            // the camera reset to identity before the play/pause toggle. An "http" source resumes
            // through checkNetwork, so the network prompts apply.
            case R.id.ib_controller:
                cancelAutoHide();
                if (layoutReplay.getVisibility() == View.VISIBLE) {
                    layoutReplay.setVisibility(View.GONE);
                    player.seekTo(0);
                    mDsbProgress.setProgress(0);
                    savedPosition = 0;
                    if (player.getPanoCamera() != null) {
                        player.getPanoCamera().setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                    }
                }
                if (player != null) {
                    if (player.isPlaying()) {
                        pausePlayback();
                    } else {
                        if (url.startsWith("http")) {
                            checkNetwork();
                        } else {
                            startPlayback();
                        }
                    }
                }
                handler.sendEmptyMessageDelayed(3, 5000L);
                break;

            // Toggles single and dual screen. Single-screen uses a field of view of 90 and keeps
            // the current gyroscope choice. Dual-screen uses 105, turns the gyroscope off, enables
            // touch controls and disables the operate button, while gyroEnabled keeps the choice
            // for the return to single-screen.
            case R.id.ib_screen:
                cancelAutoHide();
                player.setSingleScreen(!player.isSingleScreen());
                if (gyroEnabled) {
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
                } else {
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                }
                player.setGyroscopeEnabled(gyroEnabled);
                mIbOperate.setEnabled(true);
                if (player.isSingleScreen()) {
                    mIbScreen.setBackgroundResource(R.drawable.btn_screen_single);
                    player.getCurrentCamera().setFieldOfView(90);
                    if (gyroEnabled) {
                        if (player.getPanoCamera() != null) {
                            player.getPanoCamera().setZ(initialAngle);
                        }
                    } else {
                        if (player.getPanoCamera() != null) {
                            player.getPanoCamera().setZ(0);
                            player.getTouchController().setMode(2);
                        }
                    }
                } else {
                    player.getCurrentCamera().setFieldOfView(105);
                    if (player.getPanoCamera() != null) {
                        player.getPanoCamera().setZ(initialAngle);
                    }
                    player.setGyroscopeEnabled(false);
                    player.controls.enable();
                    mIbOperate.setEnabled(false);
                    mIbOperate.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
                    mIbScreen.setBackgroundResource(R.drawable.btn_screen_double);
                }
                handler.sendEmptyMessageDelayed(3, 5000L);
                break;

            // Toggles the gyroscope and records the result in gyroEnabled. With the gyroscope on,
            // single-screen touch controls are disabled and the camera Z goes to initialAngle,
            // with tag "0". With it off, the camera is reset to identity and Z 0, and controls are
            // enabled, with tag "1".
            case R.id.ib_operate:
                cancelAutoHide();
                player.setGyroscopeEnabled(!player.isGyroscopeEnabled());
                gyroEnabled = player.isGyroscopeEnabled();
                if (player.isGyroscopeEnabled()) {
                    if (player.isSingleScreen()) {
                        player.controls.disable();
                    }
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
                    mIbOperate.setTag("0");
                    if (player.getPanoCamera() != null) {
                        player.getPanoCamera().setZ(initialAngle);
                    }
                } else {
                    if (player.getPanoCamera() != null) {
                        player.getPanoCamera().setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                        player.getPanoCamera().setZ(0);
                    }
                    player.controls.enable();
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                    mIbOperate.setTag("1");
                }
                player.getCurrentCamera().setFieldOfView(90);
                handler.sendEmptyMessageDelayed(3, 5000L);
                break;

            // Swaps the playback controls for the volume overlay and slides the overlay in after a
            // 166 ms start offset. Message 3 is queued again 5000 ms later.
            case R.id.ib_voice:
                cancelAutoHide();

                mLayoutMediaController.setVisibility(View.GONE);
                hideVoiceBar();
                mLayoutMediaControllerOverlay.setVisibility(View.VISIBLE);
                mSbVoice.setVisibility(View.VISIBLE);
                Animation Anim = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
                LayoutAnimationController controlAnim = new LayoutAnimationController(Anim);
                controlAnim.setInterpolator(new AccelerateInterpolator());
                Animation Anim2 = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
                Anim2.setStartOffset(166);
                mLayoutMediaControllerOverlay.clearAnimation();
                mLayoutMediaControllerOverlay.startAnimation(Anim2);

                handler.sendEmptyMessageDelayed(3, 5000L);
                break;

            // Reverses the volume view. The overlay plays the out animation as a layout animation,
            // the controller animates back in after 166 ms, and the visibilities are then switched
            // back.
            case R.id.btn_close:
                Animation anim_out = AnimationUtils.loadAnimation(this, com.cyvenor.explore.R.anim.play_mode_anim_out);
                LayoutAnimationController controlAnimc = new LayoutAnimationController(anim_out);
                controlAnimc.setInterpolator(new AccelerateInterpolator());
                mLayoutMediaControllerOverlay.clearAnimation();
                mLayoutMediaControllerOverlay.setLayoutAnimation(controlAnimc);
                mLayoutMediaControllerOverlay.startLayoutAnimation();
                Animation anim_in = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
                anim_in.setStartOffset(166);
                mLayoutMediaController.clearAnimation();
                mLayoutMediaController.startAnimation(anim_in);

                mSbVoice.setVisibility(View.GONE);
                mLayoutMediaControllerOverlay.setVisibility(View.GONE);
                mLayoutMediaController.setVisibility(View.VISIBLE);
                break;

            case R.id.layout_guide:
                layoutGuide.setVisibility(View.GONE);
                break;

            // Restarts from the beginning. If the volume overlay was open, it is closed first, and
            // the camera returns to identity orientation.
            case R.id.iv_replay:
                if (player != null) {
                    layoutReplay.setVisibility(View.GONE);
                    player.seekTo(0);
                    mDsbProgress.setProgress(0);
                    savedPosition = 0;
                    startPlayback();

                    if (mSbVoice.getVisibility() == View.VISIBLE) {
                        mSbVoice.setVisibility(View.GONE);
                        mLayoutMediaControllerOverlay.setVisibility(View.GONE);
                        mLayoutMediaController.setVisibility(View.VISIBLE);
                    }
                    if (player.getPanoCamera() != null) {
                        player.getPanoCamera().setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                    }
                }
                break;
        }
    }

    /**
     * Clears any error, then branches on the network type string. On "wifi", both prompts are
     * hidden, the position is saved and playback starts unless paused. On "disconnect", playback
     * is paused and the no-network layout shown. On any other type, the first call shows the
     * non-Wi-Fi prompt and later calls play unless paused.
     */
    final void checkNetwork() {
        hasError = false;
        tvError.setText("");
        tvError.setVisibility(View.GONE);
        if (NetworkUtils.getNetworkType(this).equals("wifi")) {
            wifiPromptShown = false;
            layoutNoNetwork.setVisibility(View.GONE);
            layoutNoWiFi.setVisibility(View.GONE);
            if (player != null) {
                if (!hasError || tvError.getText().equals("")) {
                    mLayoutContainer.setVisibility(View.VISIBLE);
                } else {
                    tvError.setVisibility(View.VISIBLE);
                }
                // The position is read before any restart, so the seek bar and later resumes use
                // the point where the player currently stands.
                savedPosition = player.getCurrentPosition();
                if (pendingReplay) {
                    pendingReplay = false;
                    if (layoutReplay.getVisibility() == View.VISIBLE) {
                        layoutReplay.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                if (!paused) {
                    startPlayback();
                }
            }
        } else {
            pausePlayback();
            if (NetworkUtils.getNetworkType(this).equals("disconnect")) {
                wifiPromptShown = false;
                layoutNoWiFi.setVisibility(View.GONE);
                layoutNoNetwork.setVisibility(View.VISIBLE);
            } else {
                if (wifiPromptShown) {
                    if (!paused) {
                        startPlayback();
                    }
                } else {
                    wifiPromptShown = true;
                    layoutNoNetwork.setVisibility(View.GONE);
                    layoutNoWiFi.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing when the player is null. If the replay layout is showing, the bar is set from
     * savedPosition: 30000 of 120000 gives 25. The cast to long keeps savedPosition * 100 from
     * overflowing an int, and a duration of 0 gives 0 instead of dividing by zero.
     */
    private void startPlayback() {
        if (player != null) {
            if (layoutReplay.getVisibility() == View.VISIBLE) {
                layoutReplay.setVisibility(View.GONE);
                mDsbProgress.setProgress(player.getDuration() > 0 ? (int) ((long) savedPosition * 100 / player.getDuration()) : 0);
                player.seekTo(savedPosition);
            }
            // An idle "http" source is still loading, so the spinner shows. In every other case
            // the total time label is refreshed now.
            if (url.startsWith("http://") && layoutReplay.getVisibility() == View.GONE && !player.isPlaying()) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                mTvTotalTime.setText("/" + TimeFormatter.format(player.getDuration()));
            }
            mIbController.setBackgroundResource(R.drawable.btn_pause);
            mIbController.setTag("0");
            player.start();
            playRequested = true;
        }
    }

    /**
     * Acts only when the player is playing, so repeated calls leave the icon and tag alone.
     */
    private void pausePlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                mIbController.setBackgroundResource(R.drawable.btn_play);
                mIbController.setTag("1");
                player.pause();
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        mDsbProgress.setSecondaryProgress(percent);
        if (player != null) {
            if (player.isPlaying()) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (layoutNoWiFi.getVisibility() == View.GONE &&
                        layoutReplay.getVisibility() == View.GONE &&
                        layoutNoNetwork.getVisibility() == View.GONE &&
                        tvError.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (player != null) {
            if (hasError) {
                if (!tvError.getText().equals("")) {
                    tvError.setVisibility(View.VISIBLE);
                }
            } else {
                mDsbProgress.setProgress(0);
                player.seekTo(0);
                player.start();
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Timed-out, unsupported and IO errors are matched on extra, the others on what.
        // IO errors trigger a retry without setting hasError. The other listed codes set hasError
        // and the text that onCompletion shows. Unlisted codes return false.
        switch (extra == IMediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == IMediaPlayer.MEDIA_ERROR_UNSUPPORTED
                || extra == IMediaPlayer.MEDIA_ERROR_IO ? extra : what) {
            case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                tvError.setText(getString(R.string.media_error_server_died));
                progressBar.setVisibility(View.GONE);
                hasError = true;
                return true;
            case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                tvError.setText(getString(R.string.media_error_timed_out));
                progressBar.setVisibility(View.GONE);
                hasError = true;
                return true;
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                tvError.setText(getString(R.string.media_error_unknown));
                hasError = true;
                progressBar.setVisibility(View.GONE);
                return true;
            case IMediaPlayer.MEDIA_ERROR_IO:
                // IO errors leave hasError false, so a later onCompletion loops from the start
                // instead of showing an error text.
                player.retry();
                return true;
            case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                tvError.setText(getString(R.string.format_unsupported));
                progressBar.setVisibility(View.GONE);
                hasError = true;
                return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
        if (!fromUser) {
            return;
        }

        if (player != null) {
            pausePlayback();
            int currentTime = player.getDuration() * value / 100;
            String time = TimeFormatter.format(currentTime);
            mTvCurrentTime.setText(time);
            mDsbProgress.setIndicatorFormatter(time);
        }

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        cancelAutoHide();
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
        if (player != null) {
            int position = discreteSeekBar.getProgress() * player.getDuration() / 100;
            player.seekTo(position);

            if (layoutReplay.getVisibility() == View.VISIBLE) {
                layoutReplay.setVisibility(View.GONE);
                if (player.getPanoCamera() != null) {
                    player.getPanoCamera().setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
                }
            }
            if (url.startsWith("http")) {
                checkNetwork();
            } else {
                startPlayback();
            }
            handler.sendEmptyMessageDelayed(3, 5000L);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (layoutReplay.getVisibility() == View.GONE) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (mLayoutContainer.getVisibility() == View.GONE) {
                    mLayoutContainer.setVisibility(View.VISIBLE);
                    mLayoutMediaController.setVisibility(View.GONE);
                    mLayoutMediaControllerOverlay.setVisibility(View.VISIBLE);
                    mSbVoice.setVisibility(View.VISIBLE);
                }
                if (mLayoutMediaController.getVisibility() == View.VISIBLE) {
                    mLayoutMediaController.setVisibility(View.GONE);
                    hideVoiceBar();
                    mLayoutMediaControllerOverlay.setVisibility(View.VISIBLE);
                    mSbVoice.setVisibility(View.VISIBLE);
                    Animation Anim = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
                    LayoutAnimationController controlAnim = new LayoutAnimationController(Anim);
                    controlAnim.setInterpolator(new AccelerateInterpolator());
                    Animation Anim2 = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
                    Anim2.setStartOffset(166);
                    mLayoutMediaControllerOverlay.clearAnimation();
                    mLayoutMediaControllerOverlay.startAnimation(Anim2);
                }
                cancelAutoHide();
                handler.sendEmptyMessageDelayed(3, 5000L);
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume != 0) {
                        currentVolume--;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    mSbVoice.setProgress(currentVolume * 100 / maxVolume);
                    updateVoiceIcon(mSbVoice.getProgress());
                    return true;

                case KeyEvent.KEYCODE_VOLUME_UP:
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume != maxVolume) {
                        currentVolume++;
                    }
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    mSbVoice.setProgress(currentVolume * 100 / maxVolume);
                    updateVoiceIcon(mSbVoice.getProgress());
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

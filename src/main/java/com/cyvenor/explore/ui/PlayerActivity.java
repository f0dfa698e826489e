/*
 * Plays a panoramic photo or video from a list of sources and lets the user step through the list
 * and control playback, volume and view mode. onCreate reads the intent extras, builds the
 * renderer with a spherical model chosen by the mode extra, registers the head-tracker and gesture
 * controllers, loads the media sources and binds the player callbacks. It leaves paused true so
 * the first onResume starts the renderer. Buttons and seek bars then drive the player delegate,
 * the controller manager and AudioManager, while fields such as playing, paused, headerState and
 * gestureEnabled carry state between these handlers and the listener objects built with this
 * activity.
 */
package com.cyvenor.explore.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melsatra.insta360.arutils.e.MediaSource;
import com.melsatra.insta360.arutils.e.MediaSourceFactory;
import com.melsatra.insta360.arutils.e.MediaType2;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.HeadTrackerController;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalParallaxModel;
import com.melsatra.insta360.sdk.render.renderer.model.SphericalStitchModel;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.view.PanoramaView;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.util.AnimationHelper;
import com.cyvenor.explore.util.NetworkUtils;
import com.cyvenor.explore.util.StorageUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for renderer frames, gesture callbacks and both discrete seek bars, so
 * those handlers share the activity's fields directly.
 */
public class PlayerActivity extends BaseActivity
        implements
        SurfaceTexture.OnFrameAvailableListener,
        GestureDetector.OnGestureListener,
        DiscreteSeekBar.OnProgressChangeListener {

    static final String TAG = PlayerActivity.class.getSimpleName();

    /**
     * Bind fields are filled by ButterKnife.bind in onCreate; they stay package-private so the
     * binder in the same package can assign them.
     */
    @Bind(R.id.ib_back)
    ImageButton mIbBack;
    @Bind(R.id.tv_filename)
    TextView mFilename;
    @Bind(R.id.iv_export)
    ImageView mIvExport;
    @Bind(R.id.ib_download)
    ImageButton mIbDownload;
    @Bind(R.id.ib_prev)
    ImageButton mIbPrev;
    @Bind(R.id.ib_next)
    ImageButton mIbNext;
    /**
     * The view the renderer draws into; onCreate gives it a 60 fps frame rate and the renderer.
     */
    @Bind(R.id.surfaceView)
    PanoramaView mSurfaceView;
    /**
     * Loading overlay: prevClick and nextClick refuse to switch source unless it is GONE, and
     * updateControlVisibility shows it for videos.
     */
    @Bind(R.id.layout_progress)
    LinearLayout mLayoutProgress;
    @Bind(R.id.tv_progress)
    TextView mTvProgress;

    @Bind(R.id.ib_play)
    ImageButton mIbPlay;
    @Bind(R.id.sb_progress)
    DiscreteSeekBar mProgress;
    @Bind(R.id.tv_current_time)
    TextView mCurrentTime;
    @Bind(R.id.tv_total_time)
    TextView mTotalTime;
    /**
     * Shown INVISIBLE for videos and GONE for images, so it keeps its layout space only for
     * videos.
     */
    @Bind(R.id.sb_placeholder)
    SeekBar mSbPlaceHolder;
    @Bind(R.id.ib_voice)
    ImageButton mIbVoice;
    @Bind(R.id.ib_screen)
    ImageButton mIbScreen;
    @Bind(R.id.ib_operate)
    ImageButton mIbOperate;
    @Bind(R.id.layout_header)
    RelativeLayout mLayoutHeader;
    @Bind(R.id.layout_bottom)
    FrameLayout mLayoutBottom;
    /**
     * Playback control row; voiceClick swaps it for the voice panel and closeClick swaps it back.
     */
    @Bind(R.id.layout_media_controller)
    RelativeLayout mMediaController;


    /**
     * Built only when the intent has extras, so the lifecycle methods check it for null.
     */
    Insta360PanoRenderer panoRenderer;
    /**
     * Chosen from the mode extra and handed to both controllers as their holders.
     */
    private RenderModel renderModel;
    /**
     * Single or split rendering, toggled by screenClick and forced to single by operateClick.
     */
    private DoubleScreen doubleScreen;


    @Bind(R.id.layout_voice)
    RelativeLayout mLayoutVoice;
    @Bind(R.id.sb_voice)
    DiscreteSeekBar mVoice;

    private AudioManager audioManager;
    /**
     * maxVolume and currentVolume are in STREAM_MUSIC units while mVoice works in percent, so each
     * exchange converts with integer division.
     */
    private int maxVolume;
    private int currentVolume;


    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Hides the loading overlay on a new frame only while progressVisible is true; a user seek
        // clears that flag, so frames after a seek leave the overlay as onStopTrackingTouch set
        // it.
        if (progressVisible && mLayoutProgress != null && mLayoutProgress.getVisibility() == View.VISIBLE) {
            mLayoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Path or URL opened first; replaced by the cached copy when one exists.
     */
    private String videoPath;
    private boolean isUsbSource;
    /**
     * Defaults to true when the extra is absent; the source list then comes from the cache and
     * only cache paths are played.
     */
    private boolean isCacheFile;
    private String usbDirectory;
    /**
     * Replaced in loadMediaSources for USB and cache sources; otherwise it is the parcelable list
     * from the intent.
     */
    private List<PanoMedia> mediaList;
    /**
     * Hides download, previous and next, and keeps their animations from being started.
     */
    private boolean isOtherMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, hence before super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing below is built; videoPath stays null, so the empty check further
        // down shows a toast and finishes.
        if (bundle != null) {
            videoPath = bundle.getString("url", "");
            String name = videoPath.substring(videoPath.lastIndexOf("/") + 1);
            if (new File(MediaCache.getCacheDir() + name).exists()) {
                videoPath = MediaCache.getCacheDir() + name;
            }

            isCacheFile = bundle.getBoolean("isCacheFile", true);
            isUsbSource = bundle.getBoolean("isUsb", false);
            usbDirectory = bundle.getString("usbDir");
            mediaList = bundle.getParcelableArrayList("panoMedias");
            isOtherMedia = bundle.getBoolean("isOtherMedia");

            // Local cache and USB sources clear pollingEnabled.
            if (isCacheFile || isUsbSource) {
                pollingEnabled = false;
            }

            //初始化
            mSurfaceView.setFrameRate(60d);
            mSurfaceView.setRenderMode(0);

            int playerType = IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER;
            // Mode 0 selects SphericalModel, 1 SphericalStitchModel and 2 SphericalParallaxModel;
            // any other value leaves renderModel null.
            int mode = bundle.getInt("mode");
            if (mode == 0) {
                renderModel = new SphericalModel();
            } else if (mode == 2) {
                renderModel = new SphericalParallaxModel();
            } else if (mode == 1) {
                renderModel = new SphericalStitchModel();
            }
            doubleScreen = new DoubleScreen(true);

            // The renderer opens videoPath first; loadMediaSources later clears and refills its
            // source list.
            panoRenderer = new Insta360PanoRenderer(getApplicationContext(),
                    MediaSourceFactory.create(videoPath),
                    new FishEyeStrategy(),
                    new IPlayerFactory.DefaultPlayerFactory(playerType),
                    renderModel,
                    doubleScreen);

            panoRenderer.setOnFrameAvailableListener(PlayerActivity.this);
            panoRenderer.setFPSUpdateListener(new PlayerFpsListener(this));

            //控制器
            headTrackerController = new HeadTrackerController(this);
            // Head tracking starts disabled and gesture control enabled; both are registered under
            // their simple class names, the same tags screenClick and operateClick use for lookup.
            headTrackerController.setHolders(panoRenderer.getRenderModel());
            headTrackerController.setEnabled(false);
            panoRenderer.getControllerManager().addController(HeadTrackerController.class.getSimpleName(), headTrackerController);

            GestureController gestureController = new GestureController(this, panoRenderer.getRenderModel().getCamera());
            gestureController.setOnGestureListener(this);
            gestureController.setHolders(panoRenderer.getRenderModel());
            gestureController.setEnabled(true);
            panoRenderer.getControllerManager().addController(GestureController.class.getSimpleName(), gestureController);


            mSurfaceView.setRenderer(panoRenderer);

            // The current source is read only after loadMediaSources has filled the list.
            loadMediaSources();
            String displayName = getDisplayName((String) panoRenderer.getSourceManager().getCurrentSource().getData());
            mFilename.setText(displayName);
            // The download button is greyed out if the shown file already exists in the media
            // cache.
            updateDownloadButton(displayName);
        }

        if (TextUtils.isEmpty(videoPath)) {
            showToast(getString(R.string.video_url_null));
            finish();
            return;
        }
        // This first check uses videoPath, while later source switches test the display name
        // through updateExportButton.
        if (isPanoFile(videoPath)) {
            mIvExport.setVisibility(View.VISIBLE);
        } else {
            mIvExport.setVisibility(View.GONE);
        }
        if (isOtherMedia) {
            mIbDownload.setVisibility(View.GONE);
            mIbPrev.setVisibility(View.GONE);
            mIbNext.setVisibility(View.GONE);
        } else {
            mIbDownload.setVisibility(View.VISIBLE);
            mIbPrev.setVisibility(View.VISIBLE);
            mIbNext.setVisibility(View.VISIBLE);
        }

        //进度条同步
        mProgress.setOnProgressChangeListener(this);
        mProgress.setVideoIsPlaying(true);
        mVoice.setOnProgressChangeListener(this);
        mVoice.setVideoIsPlaying(true);

        updateControlVisibility();

        // Bind different listeners
        bindPlayerListeners();
        // 1000 and 10000 are passed as the animation duration and timeout, a longer timeout than
        // the 5000 used after taps and seeks.
        showControls(1000, 10000);

        //获取系统音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取系统最大音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前值
        // Stream volume to percent, e.g. 7 of a maximum of 15 gives 7*100/15 = 46.
        mVoice.setProgress(currentVolume * 100 / maxVolume);

        // paused stays true so the first onResume gets through resumePlayback's guard and resumes
        // the renderer; the loading dialog cannot be dismissed by the user.
        paused = true;
        message = getString(R.string.loading);
        showDialog(title, message, null, null, null, null, true);
        dialog.setCancelable(false);
    }

    /**
     * Case-sensitive suffix test, so a.JPG gives false just as a.mp4 does.
     */
    private boolean isPanoFile(String string) {
        return string.endsWith(".insp") || string.endsWith(".jpg");
    }

    /**
     * Rebuilds the renderer's source list from scratch: USB lists the USB directory, cache lists
     * the whole cache, other sources keep the intent's list. Cache entries use only their cache
     * path; others prefer a non-empty cache path over the URL. Entries the factory returns null
     * for are skipped, so the source list can be shorter than mediaList.
     */
    private void loadMediaSources() {
        panoRenderer.getSourceManager().removeAllSource();

        if (isUsbSource) {
            this.mediaList = MediaCache.getInstance().listMediaIn(usbDirectory);
        } else if (isCacheFile) {
            this.mediaList = MediaCache.getInstance().listCachedMedia();
        }
        for (PanoMedia panoMedia : mediaList) {
            if (isCacheFile) {
                MediaSource source = MediaSourceFactory.create(panoMedia.getCachePath());
                if (source != null) {
                    panoRenderer.getSourceManager().addSource(source);
                }
            } else {
                MediaSource source;
                if (!TextUtils.isEmpty(panoMedia.getCachePath())) {
                    source = MediaSourceFactory.create(panoMedia.getCachePath());
                } else {
                    source = MediaSourceFactory.create(panoMedia.getUrl());
                }
                if (source != null) {
                    panoRenderer.getSourceManager().addSource(source);
                }
            }
        }

    }

    private void bindPlayerListeners() {
        // The load listener is always attached, but the player callbacks and looping only when a
        // player exists at this point.
        panoRenderer.getSourceManager().setOnLoadSourceListener(new LoadSourceListener(this));
        if (panoRenderer.getTextureHolder().getPlayerDelegate().getPlayer() != null) {
            panoRenderer.getTextureHolder().getPlayerDelegate().setLooping(true);
            panoRenderer.getTextureHolder().getPlayerDelegate().setOnInfoListener(new PlayerInfoListener(this));
            panoRenderer.getTextureHolder().getPlayerDelegate().setOnCompletionListener(new PlayerCompletionListener(this));
            panoRenderer.getTextureHolder().getPlayerDelegate().setOnPreparedListener(new PlayerPreparedListener(this));
            panoRenderer.getTextureHolder().getPlayerDelegate().setOnStateChangedListener(new PlayerStateListener(this));
            panoRenderer.getTextureHolder().getPlayerDelegate().setOnSeekCompleteListener(new PlayerSeekCompleteListener(this));
            panoRenderer.getTextureHolder().getPlayerDelegate().setOnErrorListener(new PlayerErrorListener(this));
        }
    }

    /**
     * Writes "mm:ss / mm:ss" into mCurrentTime and empties mTotalTime. Milliseconds are truncated
     * to seconds and minutes are not wrapped into hours, e.g. 65000 and 3725000 give 01:05 /
     * 62:05. A single digit gets a leading zero; a duration of 0 hides the progress bar and prints
     * 00:00.
     */
    public void updateTimeLabels(long currentPosition, long duration) {
        if (duration <= 0) {
            mProgress.setVisibility(View.INVISIBLE);
        } else {
            mProgress.setVisibility(View.VISIBLE);
        }

        currentPosition = currentPosition / 1000;
        duration = duration / 1000;
        StringBuilder sb1 = new StringBuilder();
        if ((currentPosition / 60 + "").length() == 1) {
            sb1.append("0").append(currentPosition / 60);
        } else {
            sb1.append(currentPosition / 60);
        }
        sb1.append(":");
        if ((currentPosition % 60 + "").length() == 1) {
            sb1.append("0").append(currentPosition % 60);
        } else {
            sb1.append(currentPosition % 60);
        }
        sb1.append(" / ");

        if ((duration / 60 + "").length() == 1) {
            sb1.append("0").append(duration / 60);
        } else {
            sb1.append(duration / 60);
        }
        sb1.append(":");


        if ((duration % 60 + "").length() == 1) {
            sb1.append("0").append(duration % 60);
        } else {
            sb1.append(duration % 60);
        }
        mCurrentTime.setText(sb1.toString());


        mTotalTime.setText("");

    }

    @OnClick(R.id.ib_back)
    public void backClick() {
        finish();
    }

    @OnClick(R.id.iv_export)
    public void export() {
        // Multi-choice dialog over R.array.exports whose confirm button starts disabled; the
        // selection callback runs on every change and the positive callback on confirm.
        new MaterialDialog.Builder(this)
                .title(R.string.tip)
                .items(R.array.exports)
                .alwaysCallMultiChoiceCallback()
                .itemsCallbackMultiChoice(null, new ExportSelectionCallback(this))
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .onPositive(new ExportDialogCallback(this))
                .show()
                .getActionButton(DialogAction.POSITIVE)
                .setEnabled(false);
    }

    /**
     * Runs a SavePictureTask with the chosen options, passing the dialog along.
     */
    public void startExportTask(boolean isKeepTinyPlanet, boolean isLowRes, MaterialDialog dialog) {
        SavePictureTask savePictureTask = new SavePictureTask(this, dialog, isKeepTinyPlanet, isLowRes);
        savePictureTask.execute();
    }

    final void notifyMediaScanner(String fullPathName) {
        sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + fullPathName)));
    }

    @OnClick(R.id.ib_download)
    public void downloadClick() {
        // Hands the current source back to the caller as the url extra, with result code 1000 for
        // USB and 2000 for other non-cache sources; for cache files the click does nothing.
        String url = (String) panoRenderer.getSourceManager().getCurrentSource().getData();
        if (isUsbSource) {
            Intent intent = new Intent(this, UsbActivity.class);
            intent.putExtra("url", url);
            setResult(1000, intent);
            finish();
        } else if (!isCacheFile) {
            Intent intent = new Intent(this, CameraActivity2.class);
            intent.putExtra("url", url);
            setResult(2000, intent);
            finish();
        }

    }


    @OnClick(R.id.ib_prev)
    public synchronized void prevClick() {
        // Synchronized on the activity; a lost camera connection ends the activity only for a USB
        // source that is not a cache file.
        if (!isCacheFile && isUsbSource && !NetworkUtils.isCameraConnected(this)) {
            exitWithDisconnectMessage();
            return;
        }
        // Ignores fast repeated taps and taps while the loading overlay shows; when
        // switchPrevSource returns false only the log line runs.
        if (!StorageUtils.isFastClick() && mLayoutProgress.getVisibility() == View.GONE) {
            boolean flag = panoRenderer.getSourceManager().switchPrevSource();
            if (flag) {
                message = getString(R.string.loading);
                showDialog(title, message, null, null, null, null, true);
                dialog.setCancelable(false);
                playing = false;
                String displayName = getDisplayName((String) panoRenderer.getSourceManager().getCurrentSource().getData());
                mFilename.setText(displayName);
                updateExportButton(displayName);
                updateDownloadButton(displayName);
                updateControlVisibility();
                // Records the shown name in the slot that matches the source kind.
                if (isCacheFile) {
                    Insta360Application.setCacheSelectedFileName(displayName);
                } else if (isUsbSource) {
                    Insta360Application.setUsbSelectedFileName(displayName);
                } else {
                    Insta360Application.setCameraSelectedFileName(displayName);
                }
            }
            Log.i(TAG, "flag prev=" + flag);
        }
    }

    @OnClick(R.id.ib_next)
    public synchronized void nextClick() {
        // Same guards and updates as prevClick, stepping to the next source instead.
        if (!isCacheFile && isUsbSource && !NetworkUtils.isCameraConnected(this)) {
            exitWithDisconnectMessage();
            return;
        }
        if (!StorageUtils.isFastClick() && mLayoutProgress.getVisibility() == View.GONE) {
            boolean flag = panoRenderer.getSourceManager().switchNextSource();
            if (flag) {
                message = getString(R.string.loading);
                showDialog(title, message, null, null, null, null, true);
                dialog.setCancelable(false);
                String displayName = getDisplayName((String) panoRenderer.getSourceManager().getCurrentSource().getData());
                mFilename.setText(displayName);
                updateExportButton(displayName);
                updateDownloadButton(displayName);
                updateControlVisibility();
                playing = false;
                if (isCacheFile) {
                    Insta360Application.setCacheSelectedFileName(displayName);
                } else if (isUsbSource) {
                    Insta360Application.setUsbSelectedFileName(displayName);
                } else {
                    Insta360Application.setCameraSelectedFileName(displayName);
                }
            }
            Log.i(TAG, "flag next=" + flag);
        }
    }

    private void updateExportButton(String displayName) {
        if (isPanoFile(displayName)) {
            mIvExport.setVisibility(View.VISIBLE);
        } else {
            mIvExport.setVisibility(View.GONE);
        }
    }

    private void updateDownloadButton(String name) {
        // exists2 is asked about the display name; true disables the button and shows the done
        // image.
        if (MediaCache.getInstance().exists2(name)) {
            mIbDownload.setEnabled(false);
            mIbDownload.setBackgroundResource(R.mipmap.btn_download_done_normal);
        } else {
            mIbDownload.setEnabled(true);
            mIbDownload.setBackgroundResource(R.drawable.btn_download);
        }
    }

    private String getDisplayName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.startsWith("/")) {
            return new File(url).getName();
        } else if (url.startsWith("http://")) {
            return url.substring(url.lastIndexOf("/") + 1, url.length());
        } else if (url.startsWith("rtmp://") || url.startsWith("rtsp://")) {
            return getString(R.string.network_stream);
        } else {
            return "";
        }
    }

    final void updateControlVisibility() {
        MediaType2 type = panoRenderer.getSourceManager().getCurrentSource().getType();
        Log.i(TAG, "type=" + type);
        // Images lose the play button, progress, times, volume and loading overlay; videos get
        // them back with the bar reset to 0 and the overlay shown until a frame arrives.
        if (type.equals(MediaType2.BITMAP) || type.equals(MediaType2.IMAGE)) {
            mIbPlay.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);
            mProgress.setProgress(0);
            mCurrentTime.setVisibility(View.GONE);
            mTotalTime.setVisibility(View.GONE);
            mSbPlaceHolder.setVisibility(View.GONE);
            mIbVoice.setVisibility(View.GONE);
            mLayoutProgress.setVisibility(View.GONE);
        } else {
            mIbPlay.setVisibility(View.VISIBLE);
            mProgress.setProgress(0);
            mProgress.setVisibility(View.VISIBLE);
            mCurrentTime.setVisibility(View.VISIBLE);
            mTotalTime.setVisibility(View.VISIBLE);
            mIbVoice.setVisibility(View.VISIBLE);
            mSbPlaceHolder.setVisibility(View.INVISIBLE);
            mLayoutProgress.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ib_play)
    public void playClick() {
        // Asks the player delegate for its actual state rather than trusting playing, then sets
        // playing to match.
        if (panoRenderer.getTextureHolder().getPlayerDelegate().isPlaying()) {
            panoRenderer.getTextureHolder().getPlayerDelegate().pause();
            playing = false;
        } else {
            panoRenderer.getTextureHolder().getPlayerDelegate().start();
            playing = true;
        }


    }

    @OnClick(R.id.ib_voice)
    public void voiceClick() {
        mMediaController.setVisibility(View.GONE);
        mLayoutVoice.setVisibility(View.VISIBLE);
    }

    @Bind(R.id.btn_close)
    Button btnClose;

    @OnClick(R.id.btn_close)
    public void closeClick() {
        mLayoutVoice.setVisibility(View.GONE);
        mMediaController.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ib_screen)
    public void screenClick() {
        Log.i(TAG, "screenClick()");
        // The toggle comes first, so isSingle below reports the new state.
        doubleScreen.setSingle(!doubleScreen.isSingle());
        if (doubleScreen.isSingle()) {
            mIbScreen.setBackgroundResource(R.drawable.btn_screen_single);
            mIbOperate.setEnabled(true);

            // Back to single: gesture gets the state saved when double mode began and head
            // tracking the opposite; gesture mode allows any orientation and resets head tracking,
            // gyro mode locks landscape.
            panoRenderer.getControllerManager().getControllerByTag(GestureController.class.getSimpleName()).setEnabled(gestureEnabled);
            panoRenderer.getControllerManager().getControllerByTag(HeadTrackerController.class.getSimpleName()).setEnabled(!gestureEnabled);
            if (gestureEnabled) {
                mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                headTrackerController.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                headTrackerController.resetHolders();
            } else {
                mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                headTrackerController.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // Entering double mode: remember whether gesture was on, then force head tracking on,
            // gesture off and landscape, and disable the operate button until single mode returns.
            gestureEnabled = panoRenderer.getControllerManager().getControllerByTag(GestureController.class.getSimpleName()).isEnabled();
            mIbScreen.setBackgroundResource(R.drawable.btn_screen_double);

            panoRenderer.getControllerManager().getControllerByTag(GestureController.class.getSimpleName()).setEnabled(false);
            panoRenderer.getControllerManager().getControllerByTag(HeadTrackerController.class.getSimpleName()).setEnabled(true);

            mIbOperate.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            headTrackerController.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            mIbOperate.setEnabled(false);
        }

    }

    @OnClick(R.id.ib_operate)
    public void operateClick() {
        Log.i(TAG, "operateClick()");
        // Read before any change, so the branch below acts on the old head-tracking state.
        boolean gyroEnabled = panoRenderer.getControllerManager().getControllerByTag(HeadTrackerController.class.getSimpleName()).isEnabled();

        // Gesture control is flipped and the view forced to single screen before head tracking is
        // switched.
        panoRenderer.getControllerManager().getControllerByTag(GestureController.class.getSimpleName()).setEnabled(!panoRenderer.getControllerManager().getControllerByTag(GestureController.class.getSimpleName()).isEnabled());
        doubleScreen.setSingle(true);
        if (gyroEnabled) {
            mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            headTrackerController.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            headTrackerController.resetHolders();

            panoRenderer.getControllerManager().getControllerByTag(HeadTrackerController.class.getSimpleName()).setEnabled(false);
        } else {
            mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            headTrackerController.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            panoRenderer.getControllerManager().getControllerByTag(HeadTrackerController.class.getSimpleName()).setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();

        // Pauses renderer and player, then stops the USB availability polling started in onResume.
        pausePlayback();

        unsubscribe(resumeSubscription);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        resumePlayback();

        if (this.isUsbSource) {
            // Only USB sources poll: every 2 seconds CheckAvailabilityFunc runs on the io
            // scheduler and UsbConnectionObserver gets each Boolean on the main thread, with the
            // chain also bound to the activity lifecycle.
            resumeSubscription = Observable.interval(2, TimeUnit.SECONDS)
                    .flatMap(new CheckAvailabilityFunc(this))
                    .compose(this.<Boolean>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UsbConnectionObserver(this));
        }

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // The renderer is released before the base class tears down; it is null when onCreate
        // ended without extras.
        if (panoRenderer != null) {
            panoRenderer.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Lets onFrameAvailable hide the loading overlay; a user seek clears it.
     */
    boolean progressVisible = true;
    /**
     * Set by playClick and seeks, cleared by pause and source switches; pausePlayback and
     * resumePlayback touch the player only when it is true.
     */
    boolean playing = false;
    boolean seekingProgress = false;
    /**
     * Guards pausePlayback and resumePlayback so each acts once per transition.
     */
    boolean paused = false;
    /**
     * Header and bottom bar state, set to SHOW or HIDE by showControls and read by onSingleTapUp.
     */
    PlayerViewState headerState = PlayerViewState.HIDE;
    boolean isLoading = false;
    boolean isPlayerReady = false;
    Subscription subscription;
    private HeadTrackerController headTrackerController;
    private Subscription resumeSubscription;

    /**
     * 恢复播放
     */
    private void resumePlayback() {
        // Resumes the player before the renderer, the reverse of pausePlayback's order.
        if (paused) {
            if (panoRenderer != null) {
                if (playing && panoRenderer.getTextureHolder().getPlayerDelegate() != null) {
                    panoRenderer.getTextureHolder().getPlayerDelegate().resume();
                }
                panoRenderer.resume();
            }
            paused = false;
        }
    }

    /**
     * 暂停点播
     */
    private void pausePlayback() {
        if (!paused) {
            if (panoRenderer != null) {
                panoRenderer.pause();

                // Pause player
                if (playing && panoRenderer.getTextureHolder().getPlayerDelegate() != null) {
                    panoRenderer.getTextureHolder().getPlayerDelegate().pause();
                }
            }
            paused = true;
        }
    }

    /**
     * Gesture state saved by screenClick on entering double mode and restored on leaving it;
     * starts true, matching the gesture controller's initial state.
     */
    private boolean gestureEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the renderer, which feeds its controllers, and is reported as
        // consumed; the default handling runs only while there is no renderer.
        if (panoRenderer != null) {
            panoRenderer.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The other gesture callbacks return false or do nothing; only single taps are handled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp()");
        // A GONE header means any fade has finished, so the state is reset to HIDE before
        // deciding.
        if (mLayoutHeader.getVisibility() == View.GONE) {
            headerState = PlayerViewState.HIDE;
        }
        // While the bars are shown or fading, a tap only clears their animations; otherwise it
        // closes an open voice panel and shows the bars with a 5000 timeout.
        if (headerState == PlayerViewState.ANIMATE || headerState == PlayerViewState.SHOW) {
            mLayoutHeader.clearAnimation();
            mLayoutBottom.clearAnimation();
            if (!isOtherMedia) {
                mIbPrev.clearAnimation();
                mIbNext.clearAnimation();
            }
        } else {
            // 显示控制条
            if (mLayoutVoice.getVisibility() == View.VISIBLE) {
                closeClick();
            }
            showControls(1000, 5000);
        }
        return true;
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
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Only user drags are handled; progress set from code is ignored here.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.sb_progress:
                    String data;
                    // Formats the dragged position as mm:ss for the indicator, e.g. 125000 ms
                    // gives 02:05.
                    int postion = seekBar.getProgress() / 1000;
                    if ((postion / 60 + "").length() == 1) {
                        data = "0" + postion / 60;
                    } else {
                        data = postion / 60 + "";
                    }
                    data += ":";
                    if ((postion % 60 + "").length() == 1) {
                        data += "0" + postion % 60;
                    } else {
                        data += postion % 60;
                    }
                    seekBar.setIndicatorFormatter(String.format(data, value));
                    break;
                case R.id.sb_voice:
                    voiceChangedByUser = true;
                    if (value <= 0) {
                        currentVolume = 0;
                        mIbVoice.setBackgroundResource(R.drawable.btn_voice_none);
                    } else if (value > 0) {
                        mIbVoice.setBackgroundResource(R.drawable.btn_voice_high);
                    }
                    // Percent back to stream units with truncation, e.g. 46 on a maximum of 15
                    // gives 6, one below the 7 that produced 46; flags 0 shows no system volume
                    // UI.
                    int flag = maxVolume * value / 100;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, flag, 0);
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            // Volume keys move the music stream one step with the system UI, then the bar and icon
            // are refreshed from the new level; returning true stops the default key handling.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // keep the voice bar in sync with the hardware volume keys
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//这个是当前系统音量
                // E.g. raising to 8 of 15 gives 8*100/15 = 53.
                int progress = currentVolume * 100 / maxVolume;
                mVoice.setProgress(progress);
                if (progress <= 0) {
                    currentVolume = 0;
                    mIbVoice.setBackgroundResource(R.drawable.btn_voice_none);
                } else if (progress > 0) {
                    mIbVoice.setBackgroundResource(R.drawable.btn_voice_high);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        // seekingProgress is set only when a player delegate exists.
        if (seekBar.getId() == R.id.sb_progress) {
            if (panoRenderer.getTextureHolder().getPlayerDelegate() != null) {
                seekingProgress = true;
            }
        }
        // A drag on either bar stops the fades and forces the bars and arrows fully visible and
        // opaque, so the controls stay while dragging.
        Animation animHeader = mLayoutHeader.getAnimation();
        Animation animBottom = mLayoutBottom.getAnimation();
        if (animHeader != null) {
            animHeader.cancel();
        }
        if (animBottom != null) {
            animBottom.cancel();
        }
        mLayoutHeader.setVisibility(View.VISIBLE);
        mLayoutHeader.setAlpha(1);
        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutBottom.setAlpha(1);
        if (!isOtherMedia) {
            Animation animPrev = mIbPrev.getAnimation();
            Animation animNext = mIbNext.getAnimation();
            if (animPrev != null) {
                animPrev.cancel();
            }
            if (animNext != null) {
                animNext.cancel();
            }
            mIbPrev.setVisibility(View.VISIBLE);
            mIbPrev.setAlpha(1);
            mIbNext.setVisibility(View.VISIBLE);
            mIbNext.setAlpha(1);
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_progress) {
            progressVisible = false;
            if (panoRenderer.getTextureHolder().getPlayerDelegate() != null) {
                // Seeks to the bar value in milliseconds and always starts playback afterwards,
                // even if it was paused before the drag.
                panoRenderer.getTextureHolder().getPlayerDelegate().seekTo(seekBar.getProgress());
                panoRenderer.getTextureHolder().getPlayerDelegate().start();
                playing = true;
                seekingProgress = false;
            }
            mLayoutProgress.setVisibility(View.VISIBLE);
        }
        // Restarts the fade for both bars after any drag ends.
        showControls(1000, 5000);
    }

    /**
     * Makes the bars and arrows visible with animations cleared, then either hides them at once
     * when duration is 0 or less, or hands each view to AnimationHelper with its own listener;
     * headerState ends as HIDE or SHOW to match.
     */
    private void showControls(long duration, long timeOut) {
        AnimationHelper helper = new AnimationHelper();
        mLayoutHeader.clearAnimation();
        mLayoutBottom.clearAnimation();
        mLayoutHeader.setVisibility(View.VISIBLE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        // Arrows are left alone for other media, where onCreate hid them.
        if (!isOtherMedia) {
            mIbPrev.clearAnimation();
            mIbNext.clearAnimation();
            mIbPrev.setVisibility(View.VISIBLE);
            mIbNext.setVisibility(View.VISIBLE);
        }
        headerState = PlayerViewState.SHOW;
        if (duration <= 0) {
            mLayoutHeader.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);
            if (!isOtherMedia) {
                mIbPrev.setVisibility(View.GONE);
                mIbNext.setVisibility(View.GONE);
            }
            headerState = PlayerViewState.HIDE;
        } else {
            // 渐隐动画
            helper.animateView(mLayoutHeader, duration, timeOut, new HeaderAnimationListener(this));
            helper.animateView(mLayoutBottom, duration, timeOut, new BottomAnimationListener(this));
            if (!isOtherMedia) {
                helper.animateView(mIbPrev, duration, timeOut, new PrevButtonAnimationListener(this));
                helper.animateView(mIbNext, duration, timeOut, new NextButtonAnimationListener(this));
            }
        }
    }

    private boolean voiceChangedByUser = false;


    /**
     * Used by prevClick and nextClick when a USB camera source has lost its connection.
     */
    private void exitWithDisconnectMessage() {
        showToast(getString(R.string.camera_disconnected));
        finish();
    }
}

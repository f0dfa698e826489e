/*
 * Drives a panoramic camera over CameraConnection. It shows the camera's RTSP stream in a
 * PanoramaView through an Insta360PanoRenderer, sends capture or realtime-snapshot commands, and
 * lets the user set exposure, white balance and image parameters. These are set through wheels,
 * switches and seekbars that write to CameraProfile. Each camera request is an RxJava chain run on
 * io and observed on the main thread; small filter and observer classes hand the replies back to
 * package-visible handlers such as handleCameraMode, handlePrepared, onTakePhotoFinished and
 * handleRemainPhotos. currentMode and lastMode, changed only through setMode, gate most actions: 0
 * is capture mode, 1 capturing, 9 preview. Lifecycle callbacks pause and resume the renderer and
 * its player, and every Rx chain here is composed with bindToLifecycle.
 */
package com.cyvenor.explore.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.source.OnLoadSourceListener;
import com.melsatra.insta360.sdk.render.view.PanoramaView;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.model.CameraProfile;
import com.cyvenor.explore.util.AppUtils;
import com.cyvenor.explore.util.DensityUtils;
import com.cyvenor.explore.widget.CustomWheelView;
import com.cyvenor.explore.widget.OnAlertItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Control camera and take photos
 */
public class TakePhotoActivity extends BaseActivity implements GestureDetector.OnGestureListener
        , OnLoadSourceListener, DiscreteSeekBar.OnProgressChangeListener {

    static final String logTag = TakePhotoActivity.class.getSimpleName();

    /* ButterKnife bindings*/
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.iv_battery)
    ImageView ivBattery;
    @Bind(R.id.tv_battery)
    TextView tvBattery;
    @Bind(R.id.iv_lighting)
    ImageView ivLighting;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.video_surfaceView)
    PanoramaView mPanoramaView;
    @Bind(R.id.btn_exposure)
    ImageView btnExposure;
    @Bind(R.id.btn_resolution)
    ImageView btnResolution;
    @Bind(R.id.btn_base_edit)
    ImageView btnBaseEdit;
    @Bind(R.id.layout_exposure)
    LinearLayout layoutExposure;
    @Bind(R.id.layout_resolution)
    RelativeLayout layoutResolution;
    @Bind(R.id.layout_base_edit)
    LinearLayout layoutBaseEdit;
    @Bind(R.id.sw_exposure)
    Switch swExposure;
    @Bind(R.id.wv_shutter)
    CustomWheelView wvShutter;
    @Bind(R.id.wv_iso)
    CustomWheelView wvISO;
    @Bind(R.id.layout_white_balance)
    RelativeLayout layoutWhiteBalance;
    @Bind(R.id.sw_white_balance)
    Switch swWhiteBalance;
    @Bind(R.id.wv_white_balance)
    CustomWheelView wvWhiteBalance;
    @Bind(R.id.layout_shutter_and_iso)
    LinearLayout layoutShutterAndISO;
    @Bind(R.id.layout_ev)
    RelativeLayout layoutEV;
    @Bind(R.id.dsb_ev)
    DiscreteSeekBar dsbEV;
    @Bind(R.id.dsb_brightness)
    DiscreteSeekBar dsbBrightness;
    @Bind(R.id.dsb_saturation)
    DiscreteSeekBar dsbSaturation;
    @Bind(R.id.dsb_contrast)
    DiscreteSeekBar dsbContrast;
    @Bind(R.id.dsb_sharpness)
    DiscreteSeekBar dsbSharpness;
    @Bind(R.id.tv_current)
    TextView tvCurrent;
    @Bind(R.id.tv_remain)
    TextView tvRemain;
    @Bind(R.id.iv_take_photo)
    ImageView ivTakePhoto;
    @Bind(R.id.pb_loading)
    ProgressBar pbLoading;
    @Bind(R.id.layout_preview_and_fullscreen_layer)
    LinearLayout mLayoutPreviewAndFullscreenLayer;
    @Bind(R.id.iv_close_preview)
    ImageView ivClosePreview;
    @Bind(R.id.iv_screen_orientation)
    ImageView ivScreenOrientation;
    @Bind(R.id.layout_preview_status)
    LinearLayout mLayoutPreviewStatus;
    @Bind(R.id.layout_tab)
    LinearLayout mLayoutTab;
    @Bind(R.id.layout_bottom)
    LinearLayout mLayoutBottom;

    /**
     * Portrait size of the preview surface, measured once in onCreate with the height set to half
     * the width. updateLayoutForOrientation restores these values on the way back to portrait.
     */
    private float screenWidth = 0;
    private float screenHeight = 0;
    private int lastMode = 0; // last camera mode, default photo mode
    /**
     * Changed only through setMode, which copies the old value into lastMode first.
     * handleCameraMode reads lastMode to learn which mode the camera just left; for example, 1
     * followed by 0 means a capture ended.
     */
    private int currentMode = 0; //  current camera mode, default photo mode
    /**
     * Set only by the user actions togglePreview and toggleOrientation, and cleared by toggleUi.
     * As a result, only a preview change the user asked for is saved through
     * Insta360Application.setStartPreview.
     */
    private boolean previewRequested = false; // 用户是否请求了开关预览
    boolean fullscreen = false; // 屏幕是否全屏，默认不是
    /**
     * Once true, leaving preview no longer clears the saved start-preview choice in
     * handleCameraMode. Nothing in this class sets it back to false.
     */
    private boolean exiting = false; // 标识正在退出页面

    /* shutter values*/
    private final ArrayList<String> shutterLabels = new ArrayList<>(); // 快门标签，如1/500

    /**
     * initShutterWheel and handlePrepared look up currentShutter in this list to find the wheel
     * index, so it must stay as long as shutterLabels: 20 entries at 50 Hz, 31 at 60 Hz.
     */
    final List<Integer> shutterValues = new ArrayList<>(); // 快门值

    /* ISO values*/
    final ArrayList<String> isoLabels = new ArrayList<>(); // number 100 200

    private ArrayList<ArrayList<String>> isoGroups = new ArrayList<>();

    // values used by adjust parameters
    private float evValue = 1.0f; // default 1.0
    /**
     * Reloaded from Insta360Application in onCreate and again in the manual-exposure branch of
     * handlePrepared.
     */
    int currentShutter = 400;
    int currentGain = 400;
    ArrayList<String> whiteBalanceLabels = new ArrayList<>(); // 如2800K 3200K
    /**
     * Kept as strings, so lookups convert the int first: ""+4000 is found at index 2.
     */
    ArrayList<String> whiteBalanceValues = new ArrayList<>(); // number 2800 3200
    int currentWhiteBalanceTemperature = 4000;
    int whiteBalanceTemperature = 4000; // range 2800 ->5600
    /**
     * Each slider shows its value minus a floor: 110 for contrast and saturation, 140 for
     * brightness and 128 for sharpness. So brightness 150 is slider progress 10, and
     * onStopTrackingTouch adds the floor back.
     */
    private int contrast = 110; // default 110
    private int saturation = 110; // default 110
    int brightness = 140;// default 140
    private int sharpness = 128; // default 128

    // preview surface
    private DoubleScreen doubleScreen;
    /**
     * Built once in initPanoRenderer and set to null in onDestroy; the null checks elsewhere cover
     * the time after destruction.
     */
    Insta360PanoRenderer panoRenderer;
    private MenuItem resetMenuItem;
    private SurfacePreparedListener preparedListener;
    private String lastSourcePath; // 记录上一次播放的预览source uri
    private Subscription stateSubscription; // 状态信息回调
    private OnAlertItemListener dialogListener = new DialogActionListener(this); // 通知dialog
    /**
     * pauseRenderer sets this only when the player was actually playing, so onResume restarts
     * playback only in that case. When onStop pauses again after onPause, the player is no longer
     * playing and the flag stays true.
     */
    private boolean resumePlayerPending = false; // 恢复主播放器时是否需要继续播放
    /**
     * needSourceSwitch lets handlePrepared load the stream once per entry into preview, and
     * handleCameraMode sets it again for each new preview. Once handlePrepared sets
     * sourceSwitching, loadSourceError is allowed to skip to the next source.
     */
    boolean needSourceSwitch = true; // 是否再次切换source到播放器
    boolean sourceSwitching = false; // 是否已经切换过source

    /*  callback for discreteseekbar listener */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // 快速拖动seekbar时用户自己去更新指示气泡formatter
        if (fromUser) {
            // While the user drags, only the bubble text changes; the camera is updated in
            // onStopTrackingTouch. EV shows a tenth of the progress, so 12 reads "1.2". The other
            // sliders show the raw progress padded to three digits, so 5 reads "005".
            if (seekBar == dsbEV) {
                dsbEV.setIndicatorFormatter(String.format("%.1f", value * 0.1));
            } else if (seekBar == dsbBrightness) {
                dsbBrightness.setIndicatorFormatter(String.format("%03d", value));
            } else if (seekBar == dsbSaturation) {
                dsbSaturation.setIndicatorFormatter(String.format("%03d", value));
            } else if (seekBar == dsbContrast) {
                dsbContrast.setIndicatorFormatter(String.format("%03d", value));
            } else if (seekBar == dsbSharpness) {
                dsbSharpness.setIndicatorFormatter(String.format("%03d", value));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        // Sends one command per drag, when the finger lifts. Progress becomes a camera value by
        // adding back the floor subtracted in onCreate: brightness progress 10 gives 150, and EV
        // progress 12 gives 1.2. The field is updated before the send, so later re-sends in
        // handlePrepared use the new value.
        int value = seekBar.getProgress();
        if (seekBar == dsbEV) {
            evValue = value * 0.1f;
            CameraProfile.setEV(evValue, 0);
        } else if (seekBar == dsbBrightness) {
            brightness = value + 140; // 140 最小值
            // Brightness is the only setter here with a third argument; applyExposureMode passes
            // false in that position.
            CameraProfile.setBrightness(brightness, 0, true);
        } else if (seekBar == dsbSaturation) {
            saturation = value + 110; // 110 最小值
            CameraProfile.setSaturation(saturation, 0);
        } else if (seekBar == dsbContrast) {
            contrast = value + 110; // 110 最小值
            CameraProfile.setContrast(contrast, 0);
        } else if (seekBar == dsbSharpness) {
            sharpness = value + 128; // 128 最小值
            CameraProfile.setSharpness(sharpness, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views are bound before anything reads them, and camera parameters
        // are loaded before the seekbars and wheels that display them. Seekbar listeners are
        // registered last so the initial setProgress calls do not reach this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        // ButterKnife fills the @Bind fields and attaches the click and checked listeners; every
        // view field is null before this call.
        ButterKnife.bind(this);

        /* 设置actionbar*/
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Hides the shutter button and spinner; the shutter is shown again below only when an
        // action bar exists.
        hideCaptureProgress();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.take_photo));
            ivTakePhoto.setVisibility(View.VISIBLE);
        }
        // Starts in capture mode. lastMode also becomes 0 because currentMode already held 0.
        setMode(0);

        screenWidth = DensityUtils.getScreenWidth(this);
        // For example, a 1080 px wide screen gives a 540 px tall surface.
        screenHeight = screenWidth / 2;
        // 设置surfaceView初始尺寸
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPanoramaView.getLayoutParams();
        lp.width = (int) screenWidth;
        lp.height = (int) screenHeight;
        mPanoramaView.setLayoutParams(lp);

        // Must be set before initPanoRenderer, which builds its first media source from this path.
        lastSourcePath = Insta360Application.getRtspPreviewUrl(); // 获取预览源

        initPanoRenderer(); // 初始化render


        // Both queries are asynchronous; their replies arrive later on the main thread and fill in
        // the remaining-space and photo-count texts.
        querySdCard(); // 初始化设置sdcard相关信息
        queryFileList(); // 初始化读取已拍摄图片数量

        // The checked listener is already attached, so setChecked calls changeExposureMode
        // whenever it actually flips the switch. applyExposureMode is also called directly, so the
        // layouts match the stored mode even when the switch state did not change.
        if (Insta360Application.getExposureAuto(0)) { // 自动曝光
            swExposure.setChecked(true);
            applyExposureMode(true);
        } else { // 非自动曝光
            swExposure.setChecked(false);
            applyExposureMode(false);
        }
        // 自动白平衡
        if (Insta360Application.getWhiteBalanceTemperatureAuto(0)) {
            swWhiteBalance.setChecked(true);
        } else {
            swWhiteBalance.setChecked(false);
        }
        // 白平衡
        changeWhiteBalanceMode();

        /* initialize parameters*/
        currentShutter = Insta360Application.getShutter(0);
        currentGain = Insta360Application.getGain(0);
        evValue = Insta360Application.getEv(0);
        whiteBalanceTemperature = Insta360Application.getWhiteBalanceTemperature(0);
        contrast = Insta360Application.getContrast(0);
        saturation = Insta360Application.getSaturation(0);
        brightness = Insta360Application.getBrightness(0);
        sharpness = Insta360Application.getSharpness(0);

        /* initialize discreteseekbar*/
        dsbEV.setProgress((int) (evValue * 10));
        dsbBrightness.setProgress(brightness-140);
        dsbSaturation.setProgress(saturation-110);
        dsbContrast.setProgress(contrast-110);
        dsbSharpness.setProgress(sharpness-128);

        btnResolution.setVisibility(View.GONE);
        layoutResolution.setVisibility(View.GONE);

        // 默认曝光
        btnExposure.setSelected(true);
        layoutExposure.setVisibility(View.VISIBLE);

        // 初始化快门、ISO和白平衡
        initShutterWheel();
        initIsoWheel();
        initWhiteBalanceWheel();

        // register discreteseekbar callback
        dsbEV.setOnProgressChangeListener(this);
        dsbBrightness.setOnProgressChangeListener(this);
        dsbSaturation.setOnProgressChangeListener(this);
        dsbContrast.setOnProgressChangeListener(this);
        dsbSharpness.setOnProgressChangeListener(this);

        dsbEV.setVideoIsPlaying(true);
        dsbBrightness.setVideoIsPlaying(true);
        dsbSaturation.setVideoIsPlaying(true);
        dsbContrast.setVideoIsPlaying(true);
        dsbSharpness.setVideoIsPlaying(true);
    }

    /**
     * initialize white balance wheel values
     */
    private void initWhiteBalanceWheel() {
        // Labels and values are filled in matching order, so a wheel index means the same step in
        // both lists.
        whiteBalanceLabels.clear();
        whiteBalanceLabels.add("2800K");
        whiteBalanceLabels.add("3200K");
        whiteBalanceLabels.add("4000K");
        whiteBalanceLabels.add("4400K");
        whiteBalanceLabels.add("4800K");
        whiteBalanceLabels.add("5200K");
        whiteBalanceLabels.add("5600K");

        whiteBalanceValues.clear();
        whiteBalanceValues.add("2800");
        whiteBalanceValues.add("3200");
        whiteBalanceValues.add("4000");
        whiteBalanceValues.add("4400");
        whiteBalanceValues.add("4800");
        whiteBalanceValues.add("5200");
        whiteBalanceValues.add("5600");

        wvWhiteBalance.setItems(whiteBalanceLabels);
        wvWhiteBalance.setOnWheelItemSelectedListener(new WhiteBalanceWheelListener(this));
        // indexOf returns -1 when the stored temperature is not one of the seven steps, for
        // example 4500.
        wvWhiteBalance.selectIndex(whiteBalanceValues.indexOf("" + whiteBalanceTemperature));
    }

    /**
     * initialize shutter values for 50Hz power line frequency
     */
    private void initShutterValues50Hz() {
        // Fills labels and values in matching positions; initShutterWheel relies on index i
        // meaning the same step in both lists.
        shutterLabels.clear();
        shutterLabels.add("1/5000");
        shutterLabels.add("1/2500");
        shutterLabels.add("1/2000");
        shutterLabels.add("1/1250");
        shutterLabels.add("1/1000");
        shutterLabels.add("1/500");
        shutterLabels.add("1/400");
        shutterLabels.add("1/250");
        shutterLabels.add("1/200");
        shutterLabels.add("1/125");
        shutterLabels.add("1/100");
        shutterLabels.add("1/80");
        shutterLabels.add("1/40");
        shutterLabels.add("1/25");
        shutterLabels.add("1/20");
        shutterLabels.add("1/10");
        shutterLabels.add("1/8");
        shutterLabels.add("1/5");
        shutterLabels.add("1/4");
        shutterLabels.add("1/2");

        shutterValues.clear();
        shutterValues.add(2);
        shutterValues.add(4);
        shutterValues.add(5);
        shutterValues.add(8);
        shutterValues.add(10);
        shutterValues.add(20);
        shutterValues.add(25);
        shutterValues.add(40);
        shutterValues.add(50);
        shutterValues.add(80);
        shutterValues.add(100);
        shutterValues.add(125);
        shutterValues.add(250);
        shutterValues.add(400);
        shutterValues.add(500);
        shutterValues.add(1000);
        shutterValues.add(1250);
        shutterValues.add(2000);
        shutterValues.add(2500);
        shutterValues.add(5000);
    }

    /**
     * initialize shutter values for 60Hz power line frequency
     */
    private void initShutterValues60Hz() {
        // 60 Hz table with 31 entries in each list, again paired by index.
        shutterLabels.clear();
        shutterLabels.add("1/6000");
        shutterLabels.add("1/4000");
        shutterLabels.add("1/3000");
        shutterLabels.add("1/2400");
        shutterLabels.add("1/2000");
        shutterLabels.add("1/1500");
        shutterLabels.add("1/1200");
        shutterLabels.add("1/800");
        shutterLabels.add("1/600");
        shutterLabels.add("1/500");
        shutterLabels.add("1/400");
        shutterLabels.add("1/300");
        shutterLabels.add("1/250");
        shutterLabels.add("1/200");
        shutterLabels.add("1/150");
        shutterLabels.add("1/120");
        shutterLabels.add("1/100");
        shutterLabels.add("1/80");
        shutterLabels.add("1/60");
        shutterLabels.add("1/50");
        shutterLabels.add("1/40");
        shutterLabels.add("1/30");
        shutterLabels.add("1/25");
        shutterLabels.add("1/20");
        shutterLabels.add("1/15");
        shutterLabels.add("1/12");
        shutterLabels.add("1/10");
        shutterLabels.add("1/8");
        shutterLabels.add("1/6");
        shutterLabels.add("1/4");
        shutterLabels.add("1/2");

        shutterValues.clear();
        shutterValues.add(2);
        shutterValues.add(3);
        shutterValues.add(4);
        shutterValues.add(5);
        shutterValues.add(6);
        shutterValues.add(8);
        shutterValues.add(10);
        shutterValues.add(15);
        shutterValues.add(20);
        shutterValues.add(24);
        shutterValues.add(30);
        shutterValues.add(40);
        shutterValues.add(48);
        shutterValues.add(60);
        shutterValues.add(80);
        shutterValues.add(100);
        shutterValues.add(120);
        shutterValues.add(150);
        shutterValues.add(200);
        shutterValues.add(240);
        shutterValues.add(300);
        shutterValues.add(400);
        shutterValues.add(480);
        shutterValues.add(600);
        shutterValues.add(800);
        shutterValues.add(1000);
        shutterValues.add(1200);
        shutterValues.add(1500);
        shutterValues.add(2000);
        shutterValues.add(3000);
        shutterValues.add(6000);
    }

    private void initShutterWheel() {
        // Picks the value table by power-line frequency. For any other frequency the lists keep
        // what they held, which is nothing on the first call. The wheel shows labels but is
        // positioned by finding currentShutter in shutterValues: 400 is index 13 at 50 Hz and
        // index 21 at 60 Hz.
        int powerLineFrequency = Insta360Application.getPowerLineFrequency();
        if (50 == powerLineFrequency) { // 根据电源频率选择快门值
            initShutterValues50Hz();
        } else if (60 == powerLineFrequency) {
            initShutterValues60Hz();
        }
        String second = getString(R.string.second);
        wvShutter.setItems(shutterLabels);
        wvShutter.setAdditionCenterMark(second);
        wvShutter.setOnWheelItemSelectedListener(new ShutterWheelListener(this));
        wvShutter.selectIndex(shutterValues.indexOf(currentShutter));
    }

    // initialize iso values
    private void initIsoWheel() {
        // Appends without clearing, so it relies on running once per activity, from onCreate; the
        // 18 labels would otherwise be repeated.
        isoLabels.add("100");
        isoLabels.add("125");
        isoLabels.add("160");
        isoLabels.add("200");
        isoLabels.add("250");
        isoLabels.add("320");
        isoLabels.add("400");
        isoLabels.add("500");
        isoLabels.add("640");
        isoLabels.add("800");
        isoLabels.add("1000");
        isoLabels.add("1200");
        isoLabels.add("1600");
        isoLabels.add("2000");
        isoLabels.add("3200");
        isoLabels.add("4000");
        isoLabels.add("5000");
        isoLabels.add("6400");

        isoGroups.add(isoLabels);

        wvISO.setItems(isoLabels);
        wvISO.setOnWheelItemSelectedListener(new IsoWheelListener(this));
        // Gain is looked up as its decimal string: 400 matches "400" at index 6, and a gain not on
        // the list gives -1.
        wvISO.selectIndex(isoLabels.indexOf("" + currentGain));
    }

    /**
     * dialog for hint message
     *
     * @param message message
     */
    private void showMessageDialog(String message) {
        // Uses the inherited buttons, title and dialog fields. title keeps whatever was last
        // assigned to it, and only a confirm button is offered, with DialogActionListener
        // receiving the choice. The dialog is made non-cancelable right after showDialog.
        buttons = new String[]{getString(R.string.confirm)};
        showDialog(title, message, null, buttons, null, dialogListener, false);
        dialog.setCancelable(false);
    }

    /**
     *  initialize pano render
     */
    private synchronized void initPanoRenderer() {
        // Synchronized and null-checked, so the renderer, double screen, source and listeners are
        // built only on the first call.
        if (panoRenderer == null) {
            IPlayerFactory.DefaultPlayerFactory playerFactory = new IPlayerFactory.DefaultPlayerFactory(IPlayerFactory.DefaultPlayerFactory.TYPE_ARPLAYER);
            FishEyeStrategy fishEyeStrategy = new FishEyeStrategy();

            doubleScreen = new DoubleScreen(true);
            // The first source comes from lastSourcePath, set in onCreate; handlePrepared later
            // rebuilds a source from the same path with the same photo offset.
            com.melsatra.insta360.arutils.e.MediaSource mediaSource = com.melsatra.insta360.arutils.e.MediaSourceFactory.create(lastSourcePath, Insta360Application.getOffsetPhoto());

            // this is fish eye render
            panoRenderer = new Insta360PanoRenderer(getApplicationContext(), mediaSource, fishEyeStrategy, playerFactory, new PlanarStitchModel(), doubleScreen);

            mPanoramaView.setFrameRate(60.0);

            panoRenderer.setFPSUpdateListener(new FpsListener(this));

            // Source load results come back to loadSourceFinish and loadSourceError on this
            // activity, and the player's prepared event goes to SurfacePreparedListener.
            mPanoramaView.setRenderer(panoRenderer);
            panoRenderer.getSourceManager().setOnLoadSourceListener(this);

            bindPlayerListener();
        }
    }

    private void bindPlayerListener() {
        PlayerDelegate delegate = panoRenderer.getTextureHolder().getPlayerDelegate();
        // The prepared listener is attached only if the delegate already has a player; no listener
        // is attached otherwise.
        if (delegate.getPlayer() != null) {
            preparedListener = new SurfacePreparedListener(this);
            delegate.setOnPreparedListener(preparedListener);
        }
    }

    // callback for loading preview source
    @Override
    public void loadSourceFinish(com.melsatra.insta360.arutils.e.MediaSource mediaSource) {

    }

    @Override
    public void loadSourceError(com.melsatra.insta360.arutils.c.SourceException sourceError) {

        // 只处理rtsp预览源
        if (sourceError.getSource().getData().toString().toLowerCase().startsWith(("rtsp://"))) {
            if (panoRenderer != null && sourceSwitching) {
                panoRenderer.getSourceManager().switchNextSource();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the renderer exists, touches go to it and are always reported as consumed; once it
        // is gone, the default handling applies.
        if (panoRenderer != null) {
            panoRenderer.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(logTag, "onSingleTapUp()");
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

    /**
     * Used with deselectTabs so that exactly one of the two tabs is selected and only its panel is
     * shown.
     */
    public void hideSettingLayers() {
        layoutExposure.setVisibility(View.GONE);
        layoutBaseEdit.setVisibility(View.GONE);
    }

    public void deselectTabs() {
        btnExposure.setSelected(false);
        btnBaseEdit.setSelected(false);
    }

    @OnClick(R.id.video_surfaceView)
    public void toggleLayer() {
        // Tapping the surface shows or hides the overlay only in preview mode.
        if (currentMode == 9) {
            toggleLayerVisibility();
        }
    }

    private void toggleLayerVisibility() {
        String tag = (String) mLayoutPreviewAndFullscreenLayer.getTag();
        // The overlay's tag holds its state, "0" for hidden and "1" for shown. Any other tag,
        // including none, leaves the overlay unchanged.
        if ("0".equals(tag)) {
            mLayoutPreviewAndFullscreenLayer.setTag("1");
            mLayoutPreviewAndFullscreenLayer.setVisibility(View.VISIBLE);
        } else if ("1".equals(tag)) {
            mLayoutPreviewAndFullscreenLayer.setTag("0");
            mLayoutPreviewAndFullscreenLayer.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_close_preview)
    public void togglePreview() {

        // Marks the change as user-requested so toggleUi saves the new preview choice. Stopping
        // from here passes false to StopPreviewObserver, while handleExit passes true.
        previewRequested = true;
        if (currentMode == 9) {// preview is opened
            stopPhotoPreview(false);
        } else if (currentMode == 0) { // capture mode
            startPhotoPreview();
        }
    }

    @OnClick(R.id.iv_screen_orientation)
    public void toggleOrientation() {
        Log.i(logTag, "toggleOrientation=" + getRequestedOrientation());

        // Works from the requested orientation rather than the sensor, so nothing happens if
        // neither portrait nor landscape was requested. Leaving fullscreen clears the flag before
        // rotating; entering fullscreen sets it first.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Log.i("info", "landscape");
            clearFullscreenFlag();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            updateLayoutForOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ivScreenOrientation.setImageResource(R.mipmap.iv_fullscreen);
            fullscreen = false;
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Log.i("info", "portrait");
            setFullscreenFlag();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            updateLayoutForOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            ivScreenOrientation.setImageResource(R.mipmap.iv_close_fullscreen);
            fullscreen = true;
            if (currentMode == 0) {//非预览模式下，设置全屏时，自动开启预览
                previewRequested = true;
                startPhotoPreview();
            }
        }
    }

    /**
     * 根据横竖屏更新布局
     * @param orientation 屏幕方向
     */
    private void updateLayoutForOrientation(int orientation){

        // Portrait restores the action bar, the status, tab and bottom bars, and the half-height
        // surface measured in onCreate. Landscape hides all of them and stretches the surface to
        // fill its parent.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){

            getSupportActionBar().show();

            mLayoutPreviewStatus.setVisibility(View.VISIBLE);
            mLayoutTab.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.VISIBLE);

            /* surfaceview */
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPanoramaView.getLayoutParams();
            lp.width = (int) screenWidth;
            lp.height = (int) screenHeight;
            mPanoramaView.setLayoutParams(lp);

        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){

            getSupportActionBar().hide();

            mLayoutPreviewStatus.setVisibility(View.GONE);
            mLayoutTab.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);

            /* surfaceview */
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPanoramaView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mPanoramaView.setLayoutParams(lp);

        }
    }

    /**
     * 全屏
     */
    private void setFullscreenFlag() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏
     */
    private void clearFullscreenFlag() {
        // Removes FLAG_FULLSCREEN by editing the window attributes directly, and also clears
        // FLAG_LAYOUT_NO_LIMITS, so layout returns to normal window bounds.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @OnClick(R.id.btn_exposure)
    public void exposure() {
        deselectTabs();
        hideSettingLayers();
        btnExposure.setSelected(true);
        layoutExposure.setVisibility(View.VISIBLE);

        // The shutter and ISO wheels are visible only in manual mode, so their current positions
        // are reselected only then.
        if(!swExposure.isChecked()){// 重新选中当前项
            wvShutter.selectIndex(wvShutter.getSelectedPosition());
            wvISO.selectIndex(wvISO.getSelectedPosition());
        }
    }

    @OnClick(R.id.btn_base_edit)
    public void baseEdit() {
        deselectTabs();
        hideSettingLayers();
        btnBaseEdit.setSelected(true);
        layoutBaseEdit.setVisibility(View.VISIBLE);
        if(!swWhiteBalance.isChecked()){// 重新选中当前项
            wvWhiteBalance.selectIndex(wvWhiteBalance.getSelectedPosition());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new state subscription and a new periodic query. The state
        // subscription is dropped in onStop; the periodic one ends through bindToLifecycle.
        startStateQuery();
        startPeriodicQuery();

        if(panoRenderer != null){
            // Playback restarts only if pauseRenderer had stopped a playing player. The flag is
            // then cleared so a later resume does not restart it again.
            if(panoRenderer.getTextureHolder().getPlayerDelegate()!=null && resumePlayerPending){
                panoRenderer.getTextureHolder().getPlayerDelegate().resume();
                resumePlayerPending = false;
            }
            panoRenderer.resume();
        }

        // The icon reflects the saved start-preview choice, not the camera's current mode.
        if(Insta360Application.getStartPreview()){
            ivClosePreview.setImageResource(R.mipmap.iv_close_preview);
        }else{
            ivClosePreview.setImageResource(R.mipmap.iv_preview);
        }

    }

    private void pauseRenderer(){
        if(panoRenderer!=null){
            panoRenderer.pause();
            if(panoRenderer.getTextureHolder().getPlayerDelegate()!=null){
                if(panoRenderer.getTextureHolder().getPlayerDelegate().isPlaying()){
                    resumePlayerPending = true;
                    panoRenderer.getTextureHolder().getPlayerDelegate().pause();
                }
            }
        }
    }


    @Override
    protected void onStop() {
        if (mPanoramaView != null) {
            // The view is paused before the renderer and player. stateSubscription is dropped here
            // because onResume starts a new one.
            mPanoramaView.onPause();
        }

        pauseRenderer();
        unsubscribe(stateSubscription);// 取消状态监听
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseRenderer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_take_photo, menu);
        // Kept so capture and toggleUi can enable or disable the reset action. It is null until
        // the menu exists, hence the null checks around it.
        resetMenuItem = menu.findItem(R.id.action_reset_param);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // 处理返回操作
            if (handleExit()) return true;
        } else if (itemId == R.id.action_reset_param) {
            showResetDialog();
            return true;
        } else if (itemId == R.id.action_settings) {
            // Opening settings does not return early, so the result still comes from super.
            Insta360Application.launchActivity(this, SettingsPhotoActivity.class, null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 处理返回操作
     * @return true if the back action has been handled here
     */
    private boolean handleExit() {
        // Checks run in priority order. A showing dialog or visible spinner means the camera is
        // busy and blocks exit, and mode 1 means a capture is running. Mode 9 stops preview first
        // and reports the action as handled. Only mode 0 finishes, yet it still returns false so
        // the caller's default handling also runs; other modes return false without finishing.
        if ((dialog != null && dialog.isShowing()) || pbLoading.getVisibility() == View.VISIBLE) {// 拍摄中或者相机忙
            if (!isFinishing()) {
                showToast(getString(R.string.camera_using));
            }
        } else if (currentMode == 1) {
            showToast(getString(R.string.take_photoing));
        } else if (currentMode == 9) {// preview is opened
            exiting = true;
            stopPhotoPreview(true);
        } else {
            if (currentMode == 0) {// only picture mode
                exiting = true;
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * 重置参数提示
     */
    private void showResetDialog() {
        showMessageDialog(getString(R.string.reset_param_tips));
    }

    /**
     * 白平衡
     */
    @OnCheckedChanged(R.id.sw_white_balance)
    public void changeWhiteBalanceMode() {
        // Auto mode hides the temperature wheel and lets the camera choose. Manual mode shows the
        // wheel, reselects its current step and turns auto off.
        if (swWhiteBalance.isChecked()) { // 启用了自动白平衡
            layoutWhiteBalance.setVisibility(View.GONE);

            // 自动白平衡
            CameraProfile.setAutoWhiteBalanceTemperature(true, 0);
        } else {
            layoutWhiteBalance.setVisibility(View.VISIBLE);

            wvWhiteBalance.selectIndex(wvWhiteBalance.getSelectedPosition());// 重新选中当前项
            CameraProfile.setAutoWhiteBalanceTemperature(false, 0);
        }
    }

    /**
     * 曝光
     */
    @OnCheckedChanged(R.id.sw_exposure)
    public void changeExposureMode() {

        final boolean isAutoExposure = swExposure.isChecked();
        swExposure.setChecked(isAutoExposure);
        // Layout visibility and camera settings follow the switch state through applyExposureMode.
        applyExposureMode(isAutoExposure);
    }

    /**
     * 根据是否自动曝光设置相关项目的状态
     *
     * @param isEVMode 是否为自动曝光（ev）模式
     */
    void applyExposureMode(boolean isEVMode) {
        // Auto (EV) mode hides the shutter and ISO wheels, shows EV and disables brightness. It
        // forces brightness to slider progress 0, sends EV and brightness, and ResetExposureFunc
        // runs 100 ms later. Manual mode turns camera auto exposure off and lets
        // RestoreCameraParamsFunc run 100 ms later on the main thread.
        if (isEVMode) {
            layoutShutterAndISO.setVisibility(View.GONE);
            layoutEV.setVisibility(View.VISIBLE);
            wvShutter.setEnabled(false);
            wvISO.setEnabled(false);
            dsbBrightness.setEnabled(false);

            evValue = Insta360Application.getEv(0);
            CameraProfile.setEV(evValue, 0);
            brightness = 140; // 自动曝光模式下默认参数140
            dsbBrightness.setProgress(brightness - 140);
            CameraProfile.setBrightness(brightness, 0, false);

            // With no scheduler given, RxJava runs this timer on its computation scheduler, so
            // ResetExposureFunc executes off the main thread. The manual branch below runs on
            // the main thread.
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .map(new ResetExposureFunc(TakePhotoActivity.this))
                    .compose(TakePhotoActivity.this.<Long>bindToLifecycle())
                    .subscribe();
        } else {
            CameraProfile.setAutoExposure(false, 0);
            Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .map(new RestoreCameraParamsFunc(TakePhotoActivity.this))
                    .take(1)
                    .compose(TakePhotoActivity.this.<Long>bindToLifecycle())
                    .subscribe();
        }
    }

    /**
     * click this method to take photo
     */
    @OnClick(R.id.iv_take_photo)
    public void takePhoto() {
        // Mode 0 sends a full capture, mode 9 sends a realtime snapshot from preview, and mode 1
        // only warns; other modes do nothing. Both sending branches disable the exposure,
        // white-balance and brightness controls and the reset item. onTakePhotoFinished or
        // onSnapshotFinished enables them again.
        if (currentMode == 0) {// 拍照
            hideCaptureProgress();
            // A visible spinner also makes handleExit treat the camera as busy until the reply
            // arrives.
            pbLoading.setVisibility(View.VISIBLE);
            tvStatus.setText(getString(R.string.take_photoing));

            sendTakePhotoCommand();
            swExposure.setEnabled(false);
            wvISO.setEnabled(false);
            wvShutter.setEnabled(false);
            swWhiteBalance.setEnabled(false);
            wvWhiteBalance.setEnabled(false);
            dsbBrightness.setEnabled(false);
            if (resetMenuItem != null) {
                resetMenuItem.setEnabled(false);
            }
        } else if (currentMode == 1) {// 正在拍照
            message = getString(R.string.take_photoing);
            showBackAlert(TakePhotoActivity.this, message,0);
        } else if (currentMode == 9) {// 预览模式直接拍照
            hideCaptureProgress();
            pbLoading.setVisibility(View.VISIBLE);
            tvStatus.setText(getString(R.string.take_photoing));

            sendSnapshotCommand();
            swExposure.setEnabled(false);
            wvISO.setEnabled(false);
            wvShutter.setEnabled(false);
            swWhiteBalance.setEnabled(false);
            wvWhiteBalance.setEnabled(false);
            dsbBrightness.setEnabled(false);
            if (resetMenuItem != null) {
                resetMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * 拍照相关
     */
    private void sendTakePhotoCommand() {
        // At most two replies that pass PhotoOrStateFilter reach TakePictureObserver. The request
        // runs on io and the callbacks on the main thread.
        CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildTakePhoto())
                .filter(new PhotoOrStateFilter(TakePhotoActivity.this))
                .compose(this.<CameraMessage>bindToLifecycle())
                .take(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TakePictureObserver(TakePhotoActivity.this));
    }

    void onTakePhotoFinished(CameraMessage message) {
        // Re-enables each control that takePhoto disabled and shows the shutter again. On success
        // it refreshes the photo count and remaining space, since both changed; a failure only
        // shows a toast while the activity is not finishing.
        swExposure.setEnabled(true);
        wvISO.setEnabled(true);
        wvShutter.setEnabled(true);
        swWhiteBalance.setEnabled(true);
        wvWhiteBalance.setEnabled(true);
        dsbBrightness.setEnabled(true);
        if (resetMenuItem != null) {
            resetMenuItem.setEnabled(true);
        }
        hideCaptureProgress();
        ivTakePhoto.setVisibility(View.VISIBLE);
        tvStatus.setText("");

        if (message.getCode()) {
            queryFileList();
            querySdCard();// 剩余空间变化了
        } else {
            if(!isFinishing()){
                showToast(getString(R.string.take_photo_failed));
            }
        }
    }

    /**
     * 预览模式下拍照
     */
    private void sendSnapshotCommand() {
        // Only the first reply that passes RealtimeSnapshotResultFilter reaches the observer; the
        // request runs on io and the callback on the main thread.
        CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildRealtimeSnapshot())
                .filter(new RealtimeSnapshotResultFilter(TakePhotoActivity.this))
                .compose(this.<CameraMessage>bindToLifecycle())
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RealtimeSnapshotObserver(TakePhotoActivity.this));
    }

    void onSnapshotFinished(CameraMessage message) {
        // Same restore and refresh as onTakePhotoFinished, for the preview snapshot path.
        swExposure.setEnabled(true);
        wvISO.setEnabled(true);
        wvShutter.setEnabled(true);
        swWhiteBalance.setEnabled(true);
        wvWhiteBalance.setEnabled(true);
        dsbBrightness.setEnabled(true);
        if (resetMenuItem != null) {
            resetMenuItem.setEnabled(true);
        }
        hideCaptureProgress();
        ivTakePhoto.setVisibility(View.VISIBLE);
        tvStatus.setText("");

        if (message.getCode()) {
            queryFileList();
            querySdCard();// 剩余空间变化了
        } else {
            if(!isFinishing()){
                showToast(getString(R.string.take_photo_failed));
            }
        }
    }

    /**
     *  隐藏拍摄按钮和进度条
     */
    public void hideCaptureProgress() {
        ivTakePhoto.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
    }

    // 定时获取相机状态信息（电池+充电）
    private void startPeriodicQuery() {
        // The first tick arrives 10 s after resume, not at once. Each onResume starts another
        // interval, so ending it rests on bindToLifecycle.
        Observable.interval(10, TimeUnit.SECONDS)
                .flatMap(new QueryStateRequest(TakePhotoActivity.this))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BatteryStateObserver(TakePhotoActivity.this));
    }

    // 获取相机状态消息
    void handleStateInfo(CameraMessage message) {
        // Missing keys default to battery 0, not charging and card inserted, so a reply without
        // sdcardInsert never raises the no-card alert.
        JSONObject jsonObject = message.getData();
        int battery = jsonObject.optInt("battery", 0);
        boolean onCharge = jsonObject.optBoolean("onCharge", false);
        if (jsonObject.optBoolean("sdcardInsert", true)) {
            updateLightingIcon(onCharge);
            updateBattery(battery);
        } else {
            showBackAlert(TakePhotoActivity.this, getString(R.string.no_tf),0);
        }
    }


    private void startStateQuery(){
        // Kept in stateSubscription so onStop can end it. onBackpressureLatest keeps only the
        // newest state if the main thread falls behind, and StateObserver sees only messages that
        // pass StateTypeFilter.
        stateSubscription = CameraConnection.getInstance()
                .sendMessage(CameraMessageBuilder.buildQueryStateMessage())
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new StateTypeFilter(TakePhotoActivity.this))
                .onBackpressureLatest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StateObserver(TakePhotoActivity.this));
    }
    // 获取相机模式消息
    private void handleModeMessage(CameraMessage message) {
        // 消息中携带相机状态信息
        JSONObject jsonObject = message.getData();
        // Missing keys default to mode 0, battery 0 and not charging.
        int mode = jsonObject.optInt("mode", 0), battery = jsonObject.optInt("battery", 0);
        boolean onCharge = jsonObject.optBoolean("onCharge", false);

        if (jsonObject.optBoolean("sdcardInsert", true)) {
            updateLightingIcon(onCharge);
            updateBattery(battery);
            // The mode is acted on only while the renderer exists and its player is not playing,
            // so a running preview is not disturbed by mode reports.
            if (panoRenderer != null && !panoRenderer.getTextureHolder().getPlayerDelegate().isPlaying()) {
                handleCameraMode(mode);
            }
        } else {// sd card没有插好
            showBackAlert(TakePhotoActivity.this, getString(R.string.no_tf),0);
        }
    }

    void handleSdCardInsert(CameraMessage message) {
        // A missing isInsert is treated as inserted. An inserted card dismisses any shown dialog,
        // including an earlier no-card alert.
        boolean isInsert = message.getData().optBoolean("isInsert", true);
        if (isInsert) {
            dismissDialog();
        } else {
            showBackAlert(TakePhotoActivity.this, getString(R.string.no_tf),0);
        }
    }

    final void handleModeChange(CameraMessage message) {
        // StateObserver has already handled the new mode. Failed mode-change replies query nothing.
        if (message.getCode()) {
            querySdCard();
            queryFileList();
        }
    }

    // 处理相机返回的模式，如果当前activity处于销毁中等则不处理
    void handleCameraMode(int mode) {
        // Mode reports are ignored once the activity is finishing, and modes without a case here
        // change nothing.
        if (!isFinishing()) {
            Log.i(logTag, "checkState() mode=" + mode);
            switch (mode) {
                case 0: // capture mode
                    // lastMode 1 means a capture just completed, so the capture controls come back
                    // and a finish toast is shown.
                    if (lastMode == 1) {
                        hideCaptureProgress();
                        ivTakePhoto.setVisibility(View.VISIBLE);
                        tvStatus.setText("");

                        showToast(getString(R.string.info_message_photo_finish));
                    } else if (lastMode == 9) {// 从预览模式返回到拍照模式
                        // Leaving preview clears the saved choice unless the user is exiting, so a
                        // back-press exit keeps preview on for next time.
                        if (!exiting) {
                            Insta360Application.setStartPreview(false);
                        }
                    }

                    boolean startPreview = Insta360Application.getStartPreview();
                    // Preview restarts automatically only when the saved choice is on, the camera
                    // was already in capture mode, and the tabs are enabled (toggleUi(false)
                    // disables them).
                    if (startPreview && lastMode == 0 && btnExposure.isEnabled()) {
                        startPhotoPreview();
                    }
                    // Half a second later, AutoOrientationAction runs on the main thread with the
                    // preview choice read above.
                    Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .take(1)
                            .compose(this.<Long>bindToLifecycle())
                            .subscribe(new AutoOrientationAction(TakePhotoActivity.this, startPreview));
                    break;
                case 1://capture
                    hideCaptureProgress();
                    pbLoading.setVisibility(View.VISIBLE);
                    tvStatus.setText(getString(R.string.take_photoing));
                    break;

                case 2:// video
                    message = getString(R.string.take_recording);
                    showBackAlert(TakePhotoActivity.this, message, 0);
                    break;

                case 3:// live
                    message = getString(R.string.take_living);
                    showBackAlert(TakePhotoActivity.this, message, 0);
                    break;

                case 6: // setting
                    message = getString(R.string.exit_camera_setting);
                    showBackAlert(TakePhotoActivity.this, message,0);
                    break;

                case 7: // usb
                    message = getString(R.string.tips_connected_usb);
                    showBackAlert(TakePhotoActivity.this, message, 0);
                    break;

                case 9:// preview
                    // The stream is loaded only while the player is idle. needSourceSwitch is
                    // forced true so handlePrepared replaces the source again for this preview.
                    if (panoRenderer != null && !panoRenderer.getTextureHolder().getPlayerDelegate().isPlaying()) {
                        needSourceSwitch = true;
                        handlePrepared();
                    }
                    break;

                case 10: // system error
                    // Any open dialog is closed before the error alert appears.
                    dismissDialog();
                    message = getString(R.string.camera_system_error);
                    showBackAlert(TakePhotoActivity.this, message,0);
                    break;

                case 11:// 预览录制中
                    message = getString(R.string.take_record_previewing);
                    showBackAlert(TakePhotoActivity.this, message, 0);
                    break;
            }
        }
    }

    // 开启预览
    private void startPhotoPreview() {
        // Acts only from capture mode. Up to three replies that pass PreviewStateFilter reach
        // PreviewStartObserver, each delayed 800 ms on RxJava's computation scheduler before
        // observeOn moves delivery to the main thread.
        if (currentMode == 0)

        {// 只在拍照模式开启预览
            title = getString(R.string.tip);
            message = getString(R.string.starting_photo_preview);
            showDialog(title, message, null, null, null, null, true);

            // The user can dismiss this progress dialog; the request keeps running regardless.
            dialog.setCancelable(true);

            CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildStartPreviewMessage())
                    .filter(new PreviewStateFilter(TakePhotoActivity.this))
                    .compose(this.<CameraMessage>bindToLifecycle())
                    .take(3)
                    .delay(800, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PreviewStartObserver(TakePhotoActivity.this));
        }
    }

    final int getModeFromMessage(CameraMessage message) {
        JSONObject jsonObject = message.getData();
        // A missing mode key reads as 0, capture mode.
        return jsonObject.optInt("mode", 0);
    }

    final void handlePrepared() {
        Log.i(logTag, "handlePrepareOK()");
        // Shows the shutter again so a snapshot can be taken from preview.
        hideCaptureProgress();
        ivTakePhoto.setVisibility(View.VISIBLE);

        // Runs once per needSourceSwitch. The renderer's sources are replaced by a fresh one built
        // from lastSourcePath and switched to, and from now on sourceSwitching lets
        // loadSourceError retry RTSP failures.
        if (panoRenderer != null && needSourceSwitch) {
            sourceSwitching = true;
            Log.i(logTag, "handlePrepareOK()");
            Log.i(logTag, "lastSource before=" + lastSourcePath);
            com.melsatra.insta360.arutils.e.MediaSource mediaSource = com.melsatra.insta360.arutils.e.MediaSourceFactory.create(lastSourcePath, Insta360Application.getOffsetPhoto());
            Log.i(logTag, "lastSource after=" + lastSourcePath);

            panoRenderer.getSourceManager().removeAllSource();
            panoRenderer.getSourceManager().addSource(mediaSource);
            panoRenderer.getSourceManager().switchNextSource();
            needSourceSwitch = false;
        }
        // Enables the controls and, if the user asked for preview, saves that choice.
        toggleUi(true);// 参数设置

        // 预览开启以后，重新设置参数（快门速度，ISO，白平衡等）
        if (Insta360Application.getExposureAuto(0)) {
            // Auto-exposure branch: EV and the image parameters are sent, and manual white balance
            // is restored if that is what is stored. AutoExposureEnabler then runs 200 ms later,
            // with no scheduler given, like the timer in applyExposureMode.
            CameraProfile.setEV(evValue, 0);

            if (!Insta360Application.getWhiteBalanceTemperatureAuto(0)) {// 非自动白平衡
                swWhiteBalance.setChecked(false);
                CameraProfile.setWhiteBalanceTemperature(whiteBalanceTemperature, 0);
                wvWhiteBalance.selectIndex(whiteBalanceValues.indexOf("" + whiteBalanceTemperature));
            }

            CameraProfile.setContrast(contrast, 0);
            CameraProfile.setSaturation(saturation, 0);
            CameraProfile.setSharpness(sharpness, 0);

            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .map(new AutoExposureEnabler(TakePhotoActivity.this))
                    .take(1)
                    .compose(this.<Long>bindToLifecycle())
                    .subscribe();

        } else {
            // Manual branch: shutter and gain are reloaded from Insta360Application and sent, and
            // the wheels are positioned with the same index lookups as initShutterWheel and
            // initIsoWheel. Brightness is reloaded, and ResetBrightnessFunc runs 100 ms later.
            CameraProfile.setAutoExposure(false, 0);
            swExposure.setChecked(false);

            currentShutter = Insta360Application.getShutter(0);
            currentGain = Insta360Application.getGain(0);
            Log.i(logTag, "currentShutter=" + currentShutter);
            Log.i(logTag, "currentGain=" + currentGain);

            CameraProfile.setShutter(currentShutter, 0);
            CameraProfile.setGain(currentGain, 0);

            wvShutter.selectIndex(shutterValues.indexOf(currentShutter));
            wvISO.selectIndex(isoLabels.indexOf("" + currentGain));

            brightness = Insta360Application.getBrightness(0);
            dsbBrightness.setProgress(brightness - 140);
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .map(new ResetBrightnessFunc(TakePhotoActivity.this))
                    .take(1)
                    .compose(this.<Long>bindToLifecycle())
                    .subscribe();


            if (!Insta360Application.getWhiteBalanceTemperatureAuto(0)) {// 非自动白平衡
                swWhiteBalance.setChecked(false);
                CameraProfile.setWhiteBalanceTemperature(whiteBalanceTemperature, 0);
                wvWhiteBalance.selectIndex(whiteBalanceValues.indexOf("" + whiteBalanceTemperature));
            }

            CameraProfile.setContrast(contrast, 0);
            CameraProfile.setSaturation(saturation, 0);
            CameraProfile.setSharpness(sharpness, 0);
        }
    }

    private void querySdCard() {
        // Only the first reply that passes SdCardResultFilter reaches SdCardQueryObserver; the
        // request runs on io and the callback on the main thread.
        CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildQuerySDCard())
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new SdCardResultFilter(TakePhotoActivity.this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SdCardQueryObserver(TakePhotoActivity.this));
    }

    final void handleRemainPhotos(CameraMessage message) {
        // Fewer than two photos left raises the card alert instead of updating the count; this
        // includes a missing photoLeft, which defaults to 0. For example, 1 alerts and 2 shows 2.
        // Failed replies are only logged.
        if (message.getCode()) {
            long remain = message.getData().optLong("photoLeft", 0L);
            if (remain < 2) {
                showBackAlert(TakePhotoActivity.this, getString(R.string.tf_not_enough),0);
            } else {
                tvRemain.setText(String.format(getString(R.string.remain_photo_left), "" + remain));
            }
        } else {
            Log.i(logTag, "what:" + message.getWhat());
        }
    }

    private void queryFileList() {
        // Only the first reply that passes FileListFilter reaches FileListObserver, the same
        // pattern as querySdCard.
        CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildListFileMessage())
                .compose(this.<CameraMessage>bindToLifecycle())
                .filter(new FileListFilter(TakePhotoActivity.this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FileListObserver(TakePhotoActivity.this));
    }

    final void handleFileList(CameraMessage message) {
        // On success, the count that AppUtils.countInsp returns for fileList is shown. A missing
        // list or a failed reply leaves tvCurrent as it was.
        if (message.getCode()) {
            JSONArray jsonArray = message.getData().optJSONArray("fileList");
            if(jsonArray != null){
                long insp = AppUtils.countInsp(jsonArray);
                tvCurrent.setText(String.format(getString(R.string.had_photo), "" + insp));
            }

        }
    }


    // 更新相机电池充电图标
    private void updateLightingIcon(boolean showLightingIcon) {
        // Visibility is changed only when it differs, so repeated state reports do not reset the
        // view each time.
        if (showLightingIcon) {
            if (ivLighting.getVisibility() == View.GONE) {
                ivLighting.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivLighting.getVisibility() == View.VISIBLE) {
                ivLighting.setVisibility(View.GONE);
            }
        }
    }

    // 更新相机电池图标和电池百分比
    private void updateBattery(int battery) {
        // The text is rewritten only when it changes. Icons step in 20-point bands with the upper
        // bound inclusive: 20 uses the 20 icon and 21 the 40 icon. Values below 0 or above 100
        // keep the current icon.
        if (!tvBattery.getText().toString().equals(battery + "%")) {
            tvBattery.setText(String.format(Locale.getDefault(), "%d%%", battery));
        }

        if (battery >= 0 && battery <= 20) {
            setBatteryIcon(R.mipmap.ic_battery_20);
        } else if (battery > 20 && battery <= 40) {
            setBatteryIcon(R.mipmap.ic_battery_40);
        } else if (battery > 40 && battery <= 60) {
            setBatteryIcon(R.mipmap.ic_battery_60);
        } else if (battery > 60 && battery <= 80) {
            setBatteryIcon(R.mipmap.ic_battery_80);
        } else if (battery > 80 && battery <= 100) {
            setBatteryIcon(R.mipmap.ic_battery_100);
        }
    }

    private void setBatteryIcon(int id) {
        // Compares drawable constant states so the same icon is not reloaded on every report;
        // ivBattery must already hold a drawable.
        if (!ivBattery.getDrawable().getCurrent().getConstantState().equals(
                getResources().getDrawable(id).getConstantState())) {
            ivBattery.setImageResource(id);
        }
    }

    void setMode(int mode) {
        // Shifts the old mode into lastMode. Starting from 0, setMode(9) leaves lastMode 0 and
        // currentMode 9.
        lastMode = currentMode;
        currentMode = mode;
        Log.i(logTag, "setMode() lastMode=" + lastMode);
        Log.i(logTag, "setMode() currentMode=" + currentMode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(logTag, "onKeyDown=" + keyCode);
        Log.i(logTag, "currentMode=" + currentMode);
        Log.i(logTag, "isFullscreen=" + fullscreen);

        // Back first leaves fullscreen through toggleOrientation. Otherwise handleExit decides,
        // and a press it does not handle goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                toggleOrientation();
                return true;
            } else {
                if (handleExit()) return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 停止预览
    void stopPhotoPreview(boolean needResume) {
        // Acts only in preview mode. The spinner and dialog mark the camera busy until
        // StopPreviewObserver handles the first reply that passes StopPreviewFilter; the observer
        // receives needResume unchanged.
        if (currentMode == 9) {
            hideCaptureProgress();
            pbLoading.setVisibility(View.VISIBLE);

            title = getString(R.string.tip);
            message = getString(R.string.stopping_photo_preview);
            showDialog(title, message, null, null, null, null, true);
            dialog.setCancelable(true);

            CameraConnection.getInstance().sendMessage(CameraMessageBuilder.buildStopPreviewMessage())
                    .filter(new StopPreviewFilter(TakePhotoActivity.this))
                    .compose(this.<CameraMessage>bindToLifecycle())
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new StopPreviewObserver(TakePhotoActivity.this, needResume));
        }
    }

    /*当预览窗开启和关闭时，冻结或者解冻ui部分*/
    void toggleUi(boolean enableUi) {
        // Enables or disables each parameter control together. previewRequested is consumed here,
        // so only a user-requested change reaches Insta360Application.setStartPreview.
        Log.i(logTag, "toggleUI=" + enableUi);
        btnExposure.setEnabled(enableUi);
        btnBaseEdit.setEnabled(enableUi);
        swExposure.setEnabled(enableUi);
        dsbEV.setEnabled(enableUi);
        wvShutter.setEnabled(enableUi);
        wvISO.setEnabled(enableUi);
        swWhiteBalance.setEnabled(enableUi);
        dsbBrightness.setEnabled(enableUi);
        dsbSaturation.setEnabled(enableUi);
        dsbContrast.setEnabled(enableUi);
        dsbSharpness.setEnabled(enableUi);

        if (enableUi) {
            ivClosePreview.setImageResource(R.mipmap.iv_close_preview);

            if (previewRequested)//请求预览后，才更新预览设置
            {
                previewRequested = false;
                Insta360Application.setStartPreview(true);
            }
        } else {
            ivClosePreview.setImageResource(R.mipmap.iv_preview);
            // Hides the render model when preview turns off; panoRenderer must exist at this
            // point.
            panoRenderer.getRenderModel().setVisible(false);
            if (previewRequested)//请求预览后，才更新预览设置
            {
                previewRequested = false;
                Log.i(logTag, "toggleUI setPreview false");
                Insta360Application.setStartPreview(false);
            }
            // Setting the tag to "0" and then toggling leaves the overlay tagged "1" and visible.
            mLayoutPreviewAndFullscreenLayer.setTag("0");
            toggleLayerVisibility();
        }
        if (resetMenuItem != null) {
            resetMenuItem.setEnabled(enableUi);
        }
    }

    @Override
    protected void onDestroy() {
        // The renderer is released and set to null before super, so later null checks in
        // onTouchEvent, loadSourceError and the mode handlers skip it.
        if (panoRenderer != null)
        {
            panoRenderer.onDestroy();
        }
        panoRenderer = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.i(logTag, "onLowMemory()");
    }

}

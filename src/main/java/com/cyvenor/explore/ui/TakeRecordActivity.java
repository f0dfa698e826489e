/*
 * Drives the camera's video recording screen. It shows the camera's RTSP preview through a
 * panoramic renderer, lets the user pick resolution, bitrate, exposure, white balance and image
 * parameters, and starts or stops preview and recording on the camera. onCreate binds the views,
 * builds the renderer from the preview URL and fills the controls from stored settings, and
 * onResume starts a state query and a five-second status poll. Requests go out through
 * CameraConnection as Rx streams, and their replies are handled on the main thread by observers
 * built with this activity. The package-visible handle methods turn a reply's JSON into UI
 * changes, keyed by the mode numbers listed in handleMode. currentMode and lastMode, busy,
 * pendingToggle and the preview flags are state shared across these calls, and every request sets
 * busy before it is sent.
 */
package com.cyvenor.explore.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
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

import com.melsatra.insta360.sdk.render.player.IPlayerFactory.DefaultPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.model.PlanarStitchModel;
import com.melsatra.insta360.sdk.render.renderer.model.RenderModel;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.source.OnLoadSourceListener;
import com.melsatra.insta360.sdk.render.view.PanoramaView;
import com.cyvenor.explore.CameraConnection;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.R;
import com.cyvenor.explore.cameracontrol.CameraParamStore;
import com.cyvenor.explore.model.CameraMessage;
import com.cyvenor.explore.model.CameraMessageBuilder;
import com.cyvenor.explore.model.CameraProfile;
import com.cyvenor.explore.util.AppUtils;
import com.cyvenor.explore.util.DensityUtils;
import com.cyvenor.explore.widget.CustomWheelView;
import com.cyvenor.explore.widget.OnAlertItemListener;
import com.trello.rxlifecycle.android.ActivityEvent;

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
 * 拍摄画面界面
 */
public class TakeRecordActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        OnLoadSourceListener, DiscreteSeekBar.OnProgressChangeListener {

    static final String logTag = TakeRecordActivity.class.getSimpleName();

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
    /**
     * The renderer draws on this surface. It is sized to screenWidth by screenWidth/2 in portrait
     * and to match_parent in landscape.
     */
    @Bind(R.id.video_surfaceView)
    PanoramaView mPanoramaView;

    @Bind(R.id.layout_preview_mask)
    RelativeLayout layoutPreviewMask;
    /**
     * maskView shares its layout params with the panorama view, so it covers exactly the preview
     * area. Its tag "0" marks the black cover and "1" marks the tinted tip cover shown when
     * recording starts.
     */
    @Bind(R.id.preview_mask)
    View maskView;
    @Bind(R.id.tv_close_pic)
    TextView tvClosePic;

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
    @Bind(R.id.wv_resolution)
    CustomWheelView wvResolution;
    @Bind(R.id.wv_bitrate)
    CustomWheelView wvBitrate;

    @Bind(R.id.sw_denoise)
    Switch swDenoise;

    @Bind(R.id.sw_exposure)
    Switch swExposure;
    @Bind(R.id.wv_shutter)
    CustomWheelView wvShutter;
    @Bind(R.id.wv_iso)
    CustomWheelView wvISO;

    @Bind(R.id.layout_shutter_and_iso)
    LinearLayout layoutShutterAndISO;
    @Bind(R.id.layout_ev)
    RelativeLayout layoutEV;

    @Bind(R.id.layout_white_balance)
    RelativeLayout layoutWhiteBalance;

    @Bind(R.id.sw_white_balance)
    Switch swWhiteBalance;
    @Bind(R.id.wv_white_balance)
    CustomWheelView wvWhiteBalance;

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

    @Bind(R.id.iv_take_record)
    ImageView ivTakeRecord;

    @Bind(R.id.pb_loading)
    ProgressBar pbLoading;


    @Bind(R.id.layout_preview_and_fullscreen_layer)
    LinearLayout mLayoutPreviewAndFullscreenLayer;
    @Bind(R.id.layout_preview_status)
    LinearLayout mLayoutPreviewStatus;
    @Bind(R.id.layout_tab)
    LinearLayout mLayoutTab;
    @Bind(R.id.layout_bottom)
    LinearLayout mLayoutBottom;

    /**
     * Both sizes are captured once in onCreate and reused by setLayoutForOrientation whenever the
     * screen returns to portrait.
     */
    private float screenWidth = 0;
    private float screenHeight = 0;

    @Bind(R.id.iv_close_preview)
    ImageView ivClosePreview;

    @Bind(R.id.iv_screen_orientation)
    ImageView ivScreenOrientation;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why every use checks it for null first.
     */
    private MenuItem resetParamMenuItem;

    /**
     * setCurrentMode moves currentMode into lastMode before storing the new value, so lastMode is
     * always the mode that was current before the latest change.
     */
    private int lastMode = 0;
    int currentMode = 0;
    /**
     * startRecord captures the auto-exposure switch here. resetExposure2 then puts iso and shutter
     * back to 400 only if recording began in auto mode.
     */
    boolean keepExposure = true;

    /**
     * Becomes false when the user covers the preview with the black mask. enterRecordingState
     * reads it to decide whether the mask stays up while recording.
     */
    private boolean previewVisible = true;

    /**
     * Set when the user asks to start or stop the preview. setUiEnabled consumes it exactly once
     * to save the result through setStartPreview.
     */
    private boolean pendingToggle = false;

    /**
     * The last free size that handleSdCardInfo accepted. handleRecordStatus subtracts the recorded
     * size from it to show the remaining space.
     */
    private long sdFreeSize;
    /**
     * True while the screen is in landscape. The back key then returns to portrait first, instead
     * of leaving the screen.
     */
    boolean fullscreen = false;
    /**
     * Set when the user leaves from preview or idle mode. In mode 0 it keeps handleMode from
     * clearing the saved start-preview flag.
     */
    boolean exiting = false;
    /**
     * Every request method sets this before sending. While it is true, handleMode returns at once
     * and handleStatusMessage does not apply mode reports.
     */
    boolean busy = false;
    /**
     * While true, handleMode's mode 0 branch does not restart the preview on its own.
     * stopRecordPreview sets it to false when it sends the stop.
     */
    boolean previewStopping = false;
    /**
     * Guards mode 2 so enterRecordingState runs only once per recording. It is cleared when the
     * camera reports mode 0 again.
     */
    private boolean recordPaused = false;

    private final ArrayList<String> resolutionLabels = new ArrayList<>();
    /**
     * These are parallel arrays indexed like resolutionLabels. setupResolutionWheel matches the
     * stored resolution against resolutionWidths to find the wheel index.
     */
    final int[] resolutionWidths = new int[]{1920, 1360, 960};
    final int[] resolutionHeights = new int[]{1920, 1360, 960};
    int selectedWidth = 1920;
    int selectedHeight = 1920;
    /**
     * This default is replaced in setupBitrateWheel by whatever bitrate is stored, even when that
     * value matches none of the three wheel entries.
     */
    int bitrate = 30000000;

    private List<String> bitrateLabels = new ArrayList<>();

    private ArrayList<String> shutterLabels = new ArrayList<>();
    /**
     * Filled by the loadShutterList methods. Its positions are the wheel's indexes, so
     * indexOf(shutter) gives the index to select, with -1 when the value is absent.
     */
    List<Integer> shutterValues = new ArrayList<>();

    ArrayList<String> isoLabels = new ArrayList<>();
    private ArrayList<ArrayList<String>> isoLists = new ArrayList<>();

    /**
     * These defaults are overwritten in onCreate with the stored values for camera 1 before any
     * wheel or slider uses them.
     */
    int shutter = 400;
    int iso = 400;
    float ev = 1f;

    private ArrayList<String> whiteBalanceLabels = new ArrayList<>();
    /**
     * Holds the temperatures as strings in the same order as the labels, so lookups search for ""
     * + whiteBalance.
     */
    ArrayList<String> whiteBalanceValues = new ArrayList<>();

    int whiteBalance = 4000;
    /**
     * The seek bars hold offsets from these bases: progress equals brightness minus 140,
     * saturation minus 110, contrast minus 110 and sharpness minus 128. For example, a brightness
     * of 150 shows as progress 10.
     */
    int brightness = 140;
    int saturation = 110;
    int contrast = 110;
    int sharpness = 128;

    Insta360PanoRenderer mPlayer;

    /**
     * True means the next startPreview must start the preview source. startPreview clears it after
     * starting the source, and mode 11 sets it again when the player is not playing.
     */
    boolean pendingSourceLoad = true;
    /**
     * Set once startPreview has started a source. loadSourceError retries an RTSP source only
     * after this is true.
     */
    boolean sourceReady = false;
    /**
     * Records that pauseRenderer paused a delegate that was actually playing, so onResume resumes
     * playback only in that case.
     */
    private boolean playbackPaused = false;
    private OnAlertItemListener mAlertCallback = new TakeRecordConfirmDialogListener(this);
    /**
     * Set when the record button is pressed during preview. It stops the next mode 0 report from
     * clearing the saved start-preview flag.
     */
    boolean recordAfterClose = false;

    /**
     * Only updates a slider's bubble text while the user drags it; the camera is updated on
     * release, in onStopTrackingTouch. Progress set from code (fromUser false) leaves the text
     * unchanged.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (seekBar == dsbEV) {
            // Each EV step is 0.1, so progress 5 shows as "0.5". The early return skips the
            // three-digit format used by the other sliders.
            double evValue = 0.1 * value;
            dsbEV.setIndicatorFormatter(String.format(Locale.getDefault(), "%.1f", evValue));
            return;
        }
        if (seekBar == dsbBrightness) {
            // The other sliders show their raw offset padded to three digits, so progress 7 shows
            // as "007".
            dsbBrightness.setIndicatorFormatter(String.format(Locale.getDefault(), "%03d", value));
        } else if (seekBar == dsbSaturation) {
            dsbSaturation.setIndicatorFormatter(String.format(Locale.getDefault(), "%03d", value));
        } else if (seekBar == dsbContrast) {
            dsbContrast.setIndicatorFormatter(String.format(Locale.getDefault(), "%03d", value));
        } else if (seekBar == dsbSharpness) {
            dsbSharpness.setIndicatorFormatter(String.format(Locale.getDefault(), "%03d", value));
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Turns the released slider's progress back into a camera value by adding that slider's base,
     * then sends it for camera 1.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (seekBar == dsbEV) {
            // EV is progress times 0.1, so progress 12 gives about 1.2. The return keeps EV out of
            // the base-offset branches below.
            ev = 0.1f * progress;
            CameraProfile.setEV(ev, 1);
            return;
        }
        if (seekBar == dsbBrightness) {
            // For example, progress 10 gives brightness 150. Only this setter takes the extra true
            // argument; applyExposureMode passes false in the same position.
            brightness = 140 + progress;
            CameraProfile.setBrightness(brightness, 1, true);
        } else if (seekBar == dsbSaturation) {
            saturation = 110 + progress;
            CameraProfile.setSaturation(saturation, 1);
        } else if (seekBar == dsbContrast) {
            contrast = 110 + progress;
            CameraProfile.setContrast(contrast, 1);
        } else if (seekBar == dsbSharpness) {
            sharpness = 128 + progress;
            CameraProfile.setSharpness(sharpness, 1);
        }
    }

    /**
     * Handles clicks on the surface and on the preview mask. enterRecordingState attaches this
     * listener to the mask, and handleStopRecordResult removes it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A surface click always covers the preview with the black mask (tag "0") and switches the
        // label to the open_pic text.
        if (id == R.id.video_surfaceView) {
            previewVisible = false;
            layoutPreviewMask.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundColor(getResources().getColor(android.R.color.black));
            maskView.setTag("0");
            tvClosePic.setText(getString(R.string.open_pic));
        }

        // A mask click toggles: if the preview is showing, it is covered in black; if it is
        // already covered, the whole mask layout is hidden.
        if (id == R.id.layout_preview_mask) {
            if (previewVisible) {
                previewVisible = false;
                layoutPreviewMask.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                maskView.setBackgroundColor(getResources().getColor(android.R.color.black));
                maskView.setTag("0");
                tvClosePic.setText(getString(R.string.open_pic));
            } else {
                previewVisible = true;
                layoutPreviewMask.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the record controls to idle: a normal record icon with tag "0", an empty status line
     * and the resolution wheel enabled. Outside mode 11 it also hides the render model and
     * disables the reset menu item.
     */
    private void resetRecordView() {
        hideRecordControls();
        ivTakeRecord.setImageResource(R.mipmap.iv_take_record_normal);
        ivTakeRecord.setTag("0");
        ivTakeRecord.setVisibility(View.VISIBLE);
        tvStatus.setText("");
        swDenoise.setEnabled(false);
        wvResolution.setEnabled(true);
        if (currentMode != 11 && mPlayer != null) {
            mPlayer.getRenderModel().setVisible(false);
            if (resetParamMenuItem != null) {
                Log.i(logTag, "resetParamMenuItem initTakeRecord()");
                resetParamMenuItem.setEnabled(false);
            }
        }
        ivClosePreview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_take_record);

        // Binding has to follow setContentView, because the bound views come from that layout.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();

        // Hides the record button and spinner. The record button becomes visible again only when
        // an action bar exists.
        hideRecordControls();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.take_record));

            ivTakeRecord.setVisibility(View.VISIBLE);
        }

        // currentMode starts at 0, so lastMode becomes 0 as well.
        setCurrentMode(0);

        screenWidth = DensityUtils.getScreenWidth(this);
        // The preview is kept at a 2:1 frame. A screen 1080 px wide gives a 540 px tall view.
        screenHeight = screenWidth / 2;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPanoramaView.getLayoutParams();
        params.width = (int) screenWidth;
        params.height = (int) screenHeight;
        mPanoramaView.setLayoutParams(params);

        // The mask reuses the same params object, so it covers exactly the preview area.
        maskView.setLayoutParams(params);

        // sourceUrl has to be set before createRenderer, because createRenderer builds the media
        // source from it.
        sourceUrl = Insta360Application.getRtspPreviewUrl();

        createRenderer();

        querySdCard();
        queryFileList();

        boolean exposureAuto = Insta360Application.getExposureAuto(1);
        // If setChecked changes the switch state, the switch's checked-change listener also runs,
        // before applyExposureMode is called directly.
        swExposure.setChecked(exposureAuto);
        applyExposureMode(exposureAuto);

        boolean denoise = Insta360Application.getDenoise();
        swDenoise.setChecked(denoise);
        setDenoiseEnabled(denoise);

        boolean whiteBalanceTemperatureAuto = Insta360Application.getWhiteBalanceTemperatureAuto(1);

        swWhiteBalance.setChecked(whiteBalanceTemperatureAuto);
        changeWhiteBalanceMode();

        // These stored values are read after the mode setup above, which has already loaded ev and
        // brightness in auto exposure mode.
        shutter = Insta360Application.getShutter(1);
        iso = Insta360Application.getGain(1);
        ev = Insta360Application.getEv(1);
        whiteBalance = Insta360Application.getWhiteBalanceTemperature(1);

        contrast = Insta360Application.getContrast(1);
        saturation = Insta360Application.getSaturation(1);
        brightness = Insta360Application.getBrightness(1);
        sharpness = Insta360Application.getSharpness(1);

        // The sliders get offsets from their bases: an ev of 1.0 becomes progress 10 and a
        // brightness of 140 becomes 0. These calls come before the listeners are attached, further
        // down.
        dsbEV.setProgress((int) (ev * 10));
        dsbBrightness.setProgress(brightness - 140);
        dsbSaturation.setProgress(saturation - 110);
        dsbContrast.setProgress(contrast - 110);
        dsbSharpness.setProgress(sharpness - 128);

        btnResolution.setSelected(true);
        layoutResolution.setVisibility(View.VISIBLE);

        // The wheels are filled only after the stored values are read, because each one selects
        // the index of its current value.
        setupResolutionWheel();
        setupBitrateWheel();

        setupShutterWheel();
        setupIsoWheel();
        setupWhiteBalanceWheel();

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
     * The two lists are parallel: a stored temperature of 4000 gives index 2, and any temperature
     * outside the seven listed gives -1.
     */
    private void setupWhiteBalanceWheel() {
        whiteBalanceLabels.add("2800K");
        whiteBalanceLabels.add("3200K");
        whiteBalanceLabels.add("4000K");
        whiteBalanceLabels.add("4400K");
        whiteBalanceLabels.add("4800K");
        whiteBalanceLabels.add("5200K");
        whiteBalanceLabels.add("5600K");
        whiteBalanceValues.add("2800");
        whiteBalanceValues.add("3200");
        whiteBalanceValues.add("4000");
        whiteBalanceValues.add("4400");
        whiteBalanceValues.add("4800");
        whiteBalanceValues.add("5200");
        whiteBalanceValues.add("5600");

        wvWhiteBalance.setItems(whiteBalanceLabels);
        wvWhiteBalance.setOnWheelItemSelectedListener(new WhiteBalanceWheelListener2(this));
        wvWhiteBalance.selectIndex(whiteBalanceValues.indexOf("" + whiteBalance));
    }

    /**
     * The list is cleared first, then the index is chosen where resolutionWidths matches the
     * stored resolution. For example, a stored 1360 selects index 1 and sets selectedWidth and
     * selectedHeight to 1360. With no match, no index is selected and the selection stays at 1920.
     */
    private void setupResolutionWheel() {
        resolutionLabels.clear();

        resolutionLabels.add("4096*2048@25fps");
        resolutionLabels.add("2720*1360@30fps");
        resolutionLabels.add("2160*1080@30fps");

        wvResolution.setItems(resolutionLabels);
        wvResolution.setOnWheelItemSelectedListener(new TakeRecordResolutionWheelListener(this));
        int previewMode = Insta360Application.getResolution();

        for (int i = 0; i < resolutionWidths.length; i++) {
            if (resolutionWidths[i] == previewMode) {
                wvResolution.selectIndex(i);
                selectedWidth = resolutionWidths[i];
                selectedHeight = resolutionHeights[i];
                break;
            }
        }
    }

    /**
     * Maps the stored bitrate to a wheel index: 8000000 gives 0, 15000000 gives 1 and 30000000
     * gives 2. Any other value selects nothing but is still kept in bitrate.
     */
    private void setupBitrateWheel() {
        bitrateLabels.add("8Mbps");
        bitrateLabels.add("15Mbps");
        bitrateLabels.add("30Mbps");
        wvBitrate.setItems(bitrateLabels);
        wvBitrate.setOnWheelItemSelectedListener(new TakeRecordBitrateWheelListener(this));

        int b = Insta360Application.getBitrate();
        if (b == 8000000) {
            wvBitrate.selectIndex(0);
        } else if (b == 15000000) {
            wvBitrate.selectIndex(1);
        } else if (b == 30000000) {
            wvBitrate.selectIndex(2);
        }
        bitrate = b;
    }

    /**
     * Loads the 50 Hz list: 20 labels and 20 values. The default shutter of 400 sits at value
     * index 13.
     */
    private void loadShutterList50Hz() {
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
     * Loads the 60 Hz list: 31 labels and 31 values. The default shutter of 400 sits at value
     * index 21.
     */
    private void loadShutterList60Hz() {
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

    /**
     * Chooses the shutter list by the stored power line frequency. Any value other than 50 or 60
     * leaves both lists as they were, which on the first call means empty, so indexOf gives -1.
     */
    void setupShutterWheel() {

        int powerLineFrequency = Insta360Application.getPowerLineFrequency();

        if (50 == powerLineFrequency) {
            loadShutterList50Hz();
        } else if (60 == powerLineFrequency) {
            loadShutterList60Hz();
        }

        wvShutter.setItems(shutterLabels);

        String second = getString(R.string.second);
        // The localized seconds string is passed to the wheel as its center mark.
        wvShutter.setAdditionCenterMark(second);

        wvShutter.setOnWheelItemSelectedListener(new TakeRecordShutterWheelListener(this));
        wvShutter.selectIndex(shutterValues.indexOf(shutter));
    }

    /**
     * The default ISO of 400 gives index 6. An ISO missing from these 18 labels makes indexOf
     * return -1.
     */
    private void setupIsoWheel() {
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

        isoLists.add(isoLabels);
        wvISO.setItems(isoLabels);
        wvISO.setOnWheelItemSelectedListener(new TakeRecordGainWheelListener(this));
        wvISO.selectIndex(isoLabels.indexOf("" + iso));
    }

    /**
     * Used with deselectTabs by every tab handler, so that exactly one tab button is selected and
     * one panel is visible.
     */
    public void hideAllLayouts() {
        layoutResolution.setVisibility(View.GONE);
        layoutExposure.setVisibility(View.GONE);
        layoutBaseEdit.setVisibility(View.GONE);
    }

    public void deselectTabs() {
        btnResolution.setSelected(false);
        btnExposure.setSelected(false);
        btnBaseEdit.setSelected(false);
    }

    /**
     * Switches to the exposure panel. Only in manual mode are the shutter and ISO wheels selected
     * again at their current positions.
     */
    @OnClick(R.id.btn_exposure)
    public void exposure() {
        deselectTabs();
        hideAllLayouts();

        btnExposure.setSelected(true);
        layoutExposure.setVisibility(View.VISIBLE);

        if (!swExposure.isChecked()) {
            wvShutter.selectIndex(wvShutter.getSelectedPosition());
            wvISO.selectIndex(wvISO.getSelectedPosition());
        }
    }

    @OnClick(R.id.btn_resolution)
    public void resolution() {
        deselectTabs();
        hideAllLayouts();

        btnResolution.setSelected(true);
        layoutResolution.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the image panel. Only when white balance is manual is its wheel selected again
     * at its current position.
     */
    @OnClick(R.id.btn_base_edit)
    public void baseEdit() {
        deselectTabs();
        hideAllLayouts();

        btnBaseEdit.setSelected(true);
        layoutBaseEdit.setVisibility(View.VISIBLE);

        if (!swWhiteBalance.isChecked()) {
            wvWhiteBalance.selectIndex(wvWhiteBalance.getSelectedPosition());
        }
    }

    /**
     * Builds the whole render pipeline: a player factory, a fish-eye strategy, a planar stitch
     * model, a double screen, and a media source from sourceUrl with the stored record offset. It
     * registers this activity for source load events and a frame-rate listener, then hands the
     * renderer to the panorama view.
     */
    private synchronized void createRenderer() {

        //创建播放器工厂
        DefaultPlayerFactory playerFactory = new DefaultPlayerFactory(DefaultPlayerFactory.TYPE_ARPLAYER);
        //创建策略
        FishEyeStrategy strategy = new FishEyeStrategy();
        //创建模型
        renderModel = new PlanarStitchModel();
        //创建渲染屏幕
        doubleScreen = new DoubleScreen(true);

        com.melsatra.insta360.arutils.e.MediaSource mediaSource =
                com.melsatra.insta360.arutils.e.MediaSourceFactory.create(sourceUrl, Insta360Application.getOffsetRecord());

        mPlayer = new Insta360PanoRenderer(getApplicationContext(),
                mediaSource,
                strategy,
                playerFactory,
                renderModel,
                doubleScreen);

        mPlayer.getSourceManager().setOnLoadSourceListener(this);
        mPanoramaView.setFrameRate(60.0);
        mPlayer.setFPSUpdateListener(new TakeRecordFpsListener(this));
        mPanoramaView.setRenderer(mPlayer);
        // This has to run after mPlayer exists, because it reads the player delegate from the
        // renderer's texture holder.
        attachPlayerListener();
    }

    /**
     * The prepared listener is attached only if the delegate already holds a player; otherwise
     * preparedListener stays null.
     */
    private void attachPlayerListener() {
        PlayerDelegate playerDelegate = mPlayer.getTextureHolder().getPlayerDelegate();
        if (playerDelegate.getPlayer() != null) {
            preparedListener = new TakeRecordPreparedListener(this);
            playerDelegate.setOnPreparedListener(preparedListener);
        }
    }

    private TakeRecordPreparedListener preparedListener;
    private RenderModel renderModel;
    private DoubleScreen doubleScreen;
    private String sourceUrl;

    @Override
    public void loadSourceFinish(com.melsatra.insta360.arutils.e.MediaSource source) {
        Log.i(logTag, "loadSourceFinish=" + source.getData().toString());
    }

    @Override
    public void loadSourceError(com.melsatra.insta360.arutils.c.SourceException e) {
        Log.i(logTag, "loadSourceError=" + e.getSource().getData().toString());
        if (e.getSource().getData().toString().toLowerCase()
                .startsWith("rtsp://")) {
            if (mPlayer != null && sourceReady) {
                mPlayer.getSourceManager().start(e.getSource());
            }
        }
    }

    private Subscription stateSubscription;

    /**
     * Asks the camera for its SD card state. Only the first reply that passes the filter is taken,
     * and the stream ends when the activity is destroyed.
     */
    private void querySdCard() {
        busy = true;
        CameraConnection.getInstance()
                .sendMessage(CameraMessageBuilder.buildQuerySDCard())
                .compose(this.<CameraMessage>bindUntilEvent(ActivityEvent.DESTROY))
                .filter(new TakeRecordSdCardFilter(this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TakeRecordSdCardObserver(this));
    }

    /**
     * Acts only on a successful reply. A missing freeSize counts as 0. When AppUtils.isLargeFile
     * rejects the size, an alert with a back action replaces the remaining-space text.
     */
    void handleSdCardInfo(CameraMessage msg) {
        if (msg.getCode()) {
            JSONObject data = msg.getData();

            long freeSize = data.optLong("freeSize", 0);
            if (AppUtils.isLargeFile(freeSize)) {
                sdFreeSize = freeSize;
                tvRemain.setText(String.format(getString(R.string.remain_space), Formatter.formatFileSize(this, freeSize)));
            } else {
                showBackAlert(this, getString(R.string.tf_not_enough), 0);
            }
        }
    }

    /**
     * Asks for the camera's file list. As with the SD card query, only the first reply that passes
     * the filter is handled.
     */
    private void queryFileList() {
        busy = true;
        CameraConnection.getInstance()
                .sendMessage(CameraMessageBuilder.buildListFileMessage())
                .compose(this.<CameraMessage>bindUntilEvent(ActivityEvent.DESTROY))
                .filter(new RecordFileListFilter(this))
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TakeRecordFileListObserver(this));
    }

    /**
     * Shows how many entries AppUtils.countInsv counts in fileList. A reply with no fileList
     * leaves the text unchanged.
     */
    void handleFileListMessage(CameraMessage msg) {
        if (msg.getCode()) {
            JSONObject data = msg.getData();
            JSONArray fileList = data.optJSONArray("fileList");
            if (fileList != null) {
                long n = AppUtils.countInsv(fileList);
                tvCurrent.setText(String.format(getString(R.string.had_record), n + ""));
            }
        }
    }

    private void startPolling2() {
        // Polls every 5 seconds, with the first tick after 5 seconds. It starts on every onResume
        // and is ended by bindUntilEvent at PAUSE, not by an unsubscribe in onPause.
        Observable
                .interval(5, TimeUnit.SECONDS)
                .flatMap(new QueryStateFunc(this))
                .compose(this.<CameraMessage>bindUntilEvent(ActivityEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BatteryStateObserver2(this));
    }

    /**
     * Missing fields default to 0 battery, not charging and card present, so a reply without
     * sdcardInsert never raises the no-card alert.
     */
    void handleBatteryInfo(CameraMessage msg) {
        JSONObject data = msg.getData();

        int battery = data.optInt("battery", 0);
        boolean onCharge = data.optBoolean("onCharge", false);
        boolean sdcardInsert = data.optBoolean("sdcardInsert", true);

        if (sdcardInsert) {
            setLightingVisible(onCharge);
            setBatteryLevel(battery);
        } else {
            showBackAlert(this, getString(R.string.no_tf), 0);
        }
    }

    /**
     * The subscription is kept so onPause can cancel it, and it is also bound to PAUSE.
     * onBackpressureLatest keeps only the newest state when the main thread falls behind.
     */
    private void startStateQuery() {
        busy = true;

        stateSubscription = CameraConnection.getInstance()
                .sendMessage(CameraMessageBuilder.buildQueryStateMessage())
                .compose(this.<CameraMessage>bindUntilEvent(ActivityEvent.PAUSE))
                .filter(new TakeRecordStateFilter(this))
                .onBackpressureLatest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StateResultObserver(this));
    }

    /**
     * Always updates the charging icon and battery level while a card is present. The reported
     * mode is acted on only when the player is not playing and no request is in flight, so mode
     * reports are ignored during preview playback.
     */
    void handleStatusMessage(CameraMessage cameraMessage) {
        JSONObject data = cameraMessage.getData();
        int mode = data.optInt("mode", 0);
        int battery = data.optInt("battery", 0);
        boolean onCharge = data.optBoolean("onCharge", false);
        boolean sdcardInsert = data.optBoolean("sdcardInsert", true);

        if (sdcardInsert) {
            setLightingVisible(onCharge);
            setBatteryLevel(battery);

            if (null != mPlayer && !mPlayer.getTextureHolder().getPlayerDelegate().isPlaying()) {
                if (!busy) {
                    handleMode(mode);
                }
            }
        } else {
            showBackAlert(this, getString(R.string.no_tf), 0);
        }
    }

    /**
     * Splits the duration value into minutes and seconds, so 125 shows as "02:05" and 45 shows as
     * "00:45". The second line shows used size over sdFreeSize minus used size.
     */
    void handleRecordStatus(CameraMessage msg) {
        JSONObject data = msg.getData();
        int recordMillis = data.optInt("duration", 0);
        long usedSize = data.optLong("size", 0);

        int minute;
        int second;

        if (recordMillis < 60) {
            minute = 0;
            second = recordMillis;
        } else {
            minute = recordMillis / 60;
            second = recordMillis % 60;
        }

        String text = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        tvStatus.setText(text);

        long freeSize = sdFreeSize - usedSize;
        tvRemain.setText(String.format("%s/%s",
                Formatter.formatFileSize(this, usedSize),
                Formatter.formatFileSize(this, freeSize)));
    }

    /**
     * Builds the source URL by appending the reply's path to the server URL and starts it on the
     * renderer, with the same record offset as the preview.
     */
    final void handleSnapshot(CameraMessage msg) {
        String path = msg.getData().optString("path");
        String url = Insta360Application.getServerUrl() + path;

        com.melsatra.insta360.arutils.e.MediaSource source =
                com.melsatra.insta360.arutils.e.MediaSourceFactory.create(url, Insta360Application.getOffsetRecord());

        if (mPlayer != null) {
            Log.i("InstaARPlayer", logTag + " handleSnapshot");
            mPlayer.getSourceManager().start(source);
        }
    }

    /**
     * On a successful reply, applies the reported mode first, then refreshes the SD card and file
     * count. Both queries set busy, so handleMode runs before busy is raised again.
     */
    final void handleCameraReady(CameraMessage msg) {
        if (msg.getCode()) {
            int mode = msg.getData().optInt("mode", 0);
            handleMode(mode);
            querySdCard();
            queryFileList();
        }
    }

    /**
     * A missing isInsert counts as inserted, which only closes any open dialog.
     */
    final void handleSdCardInserted(CameraMessage msg) {
        boolean isInserted = msg.getData().optBoolean("isInsert", true);
        if (isInserted) {
            dismissDialog();
        } else {
            showBackAlert(this, getString(R.string.no_tf), 0);
        }
    }

    /**
     * Maps a camera mode to UI changes, with the meanings given in each case comment. It does
     * nothing while the activity is finishing or a request is in flight; currentMode itself is
     * changed only through setCurrentMode.
     */
    void handleMode(int mode) {

        if (isFinishing() || busy) {
            return;
        }

        switch (mode) {
            case 0: //0--图片

                // Coming back from preview (lastMode 11) through a plain stop clears the saved
                // start-preview flag. A stop made for recording, or for leaving, keeps it.
                if (!recordAfterClose) {
                    if (lastMode == 11 && !exiting) {
                        Insta360Application.setStartPreview(false);
                    }
                }

                resetRecordView();
                recordPaused = false;

                boolean flag = Insta360Application.getStartPreview();
                Log.i(logTag, "enter --->flag=" + flag);
                Log.i(logTag, "enter --->lastMode=" + lastMode);
                Log.i(logTag, "enter --->btnExposure.isEnabled()=" + btnExposure.isEnabled());
                Log.i(logTag, "enter --->isStopRecordPreview=" + previewStopping);

                // The preview restarts on its own only when all four hold: the preview was saved
                // as wanted, the previous mode was also 0, the controls are enabled and no stop is
                // in progress.
                if (flag && lastMode == 0 && btnExposure.isEnabled() && !previewStopping) {
                    Log.i(logTag, "-------->normal");
                    startRecordPreview2();
                }

                // After 500 ms on the main thread, an action built with this activity runs once,
                // unless the activity is destroyed first.
                Observable
                        .timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .take(1)
                        .subscribe(new TakeRecordResetExposureAction(this));
                break;

            case 2: //2--视频

                // recordPaused makes repeated mode 2 reports enter the recording state only once.
                if (!recordPaused) {
                    recordPaused = true;
                    enterRecordingState();
                }

                break;

            // Modes 3, 7, 6, 10, 9 and 1 each show an alert with a back action, using the
            // inherited message field. Mode 10 first closes any open dialog.
            case 3: //3--直播
                message = getString(R.string.take_living);
                showBackAlert(this, message, 0);
                break;

            case 11: //11--预览

                ivClosePreview.setImageResource(R.mipmap.iv_close_preview);

                // Setting pendingSourceLoad makes startPreview start the source again, but only
                // while the player is not already playing.
                if (mPlayer != null && !mPlayer.getTextureHolder().getPlayerDelegate().isPlaying()) {
                    pendingSourceLoad = true;
                    startPreview();
                }

                break;

            case 7: //7--USB模式
                message = getString(R.string.tips_connected_usb);
                showBackAlert(this, message, 0);
                break;

            case 6: //6--APP正在修改配置
                message = getString(R.string.exit_camera_setting);
                showBackAlert(this, message, 0);
                break;

            case 10: //10--系统故障

                dismissDialog();

                message = getString(R.string.camera_system_error);
                showBackAlert(this, message, 0);
                break;

            case 9:
                message = getString(R.string.take_photo_previewing);
                showBackAlert(this, message, 0);
                break;

            case 1: //1--拍照
                message = getString(R.string.take_photoing);
                showBackAlert(this, message, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Runs only in mode 0. It shows a cancelable progress dialog, sets busy and sends the
     * start-preview request, accepting up to three filtered replies. The subscription is kept so
     * onPause can cancel it.
     */
    private void startRecordPreview2() {
        if (currentMode == 0) {
            hideRecordControls();
            pbLoading.setVisibility(View.VISIBLE);

            title = getString(R.string.tip);
            message = getString(R.string.starting_record_preview);

            showDialog(title, message, null, (String[]) null, null, null, true);

            dialog.setCancelable(true);

            busy = true;

            recordPreviewSubscription = CameraConnection.getInstance()
                    .sendMessage(CameraMessageBuilder.buildStartRecordPreviewMessage())
                    .compose(this.<CameraMessage>bindUntilEvent(ActivityEvent.DESTROY))
                    .filter(new TakeRecordPrepareFilter(this))
                    .take(3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TakeRecordPrepareObserver(this));
        }
    }

    /**
     * Enters preview: it resets the record controls, starts the preview source once, pushes the
     * stored image parameters to camera 1 and enables the controls.
     */
    final void startPreview() {

        resetRecordView();

        // pendingSourceLoad makes the source start only once per entry into preview, and
        // sourceReady turns on retries in loadSourceError.
        if (mPlayer != null && pendingSourceLoad) {
            sourceReady = true;
            Log.i("InstaARPlayer", logTag + " handlePrepareOK");

            com.melsatra.insta360.arutils.e.MediaSource source =
                    com.melsatra.insta360.arutils.e.MediaSourceFactory.create(sourceUrl, Insta360Application.getOffsetRecord());
            mPlayer.getSourceManager().start(source);

            pendingSourceLoad = false;
        }

        // In auto exposure, EV, manual white balance if set, and contrast, saturation and
        // sharpness are sent, then auto exposure is switched on. In manual mode, auto exposure is
        // switched off first, then shutter, gain and brightness are sent along with the wheels.
        boolean exposureAuto = Insta360Application.getExposureAuto(1);

        if (exposureAuto) {
            CameraProfile.setEV(ev, 1);

            boolean whiteBalanceTemperatureAuto = Insta360Application.getWhiteBalanceTemperatureAuto(1);
            if (!whiteBalanceTemperatureAuto) {
                swWhiteBalance.setChecked(false);
                whiteBalance = Insta360Application.getWhiteBalanceTemperature(1);
                CameraProfile.setWhiteBalanceTemperature(whiteBalance, 1);
                wvWhiteBalance.selectIndex(whiteBalanceValues.indexOf("" + whiteBalance));
            }

            CameraProfile.setContrast(contrast, 1);
            CameraProfile.setSaturation(saturation, 1);
            CameraProfile.setSharpness(sharpness, 1);

            CameraProfile.setAutoExposure(true, 1);
        } else {
            CameraProfile.setAutoExposure(false, 1);
            swExposure.setChecked(false);

            shutter = Insta360Application.getShutter(1);
            iso = Insta360Application.getGain(1);

            CameraProfile.setShutter(shutter, 1);
            CameraProfile.setGain(iso, 1);

            wvShutter.selectIndex(shutterValues.indexOf(shutter));
            wvISO.selectIndex(isoLabels.indexOf("" + iso));

            brightness = Insta360Application.getBrightness(1);

            dsbBrightness.setProgress(brightness - 140);

            // After 100 ms, a map built with this activity runs once; the subscriber does nothing
            // with its result.
            Observable
                    .timer(100, TimeUnit.MILLISECONDS)
                    .map(new TakeRecordBrightnessMap(this))
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .take(1)
                    .subscribe();

            boolean whiteBalanceTemperatureAuto = Insta360Application.getWhiteBalanceTemperatureAuto(1);

            if (!whiteBalanceTemperatureAuto) {
                swWhiteBalance.setChecked(false);
                whiteBalance = Insta360Application.getWhiteBalanceTemperature(1);
                CameraProfile.setWhiteBalanceTemperature(whiteBalance, 1);
                wvWhiteBalance.selectIndex(whiteBalanceValues.indexOf("" + whiteBalance));

            }

            CameraProfile.setContrast(contrast, 1);
            CameraProfile.setSaturation(saturation, 1);
            CameraProfile.setSharpness(sharpness, 1);
        }

        // setUiEnabled(true) also consumes pendingToggle and saves the start-preview flag as true.
        setUiEnabled(true);
    }

    /**
     * Pauses the panorama view before the renderer, using the same pause step as onPause.
     */
    @Override
    protected void onStop() {
        if (mPanoramaView != null) {
            mPanoramaView.onPause();
        }
        pauseRenderer();
        super.onStop();
    }

    /**
     * Pauses the renderer, and also pauses the delegate if it is playing. playbackPaused records
     * this so onResume resumes only what was paused here.
     */
    private void pauseRenderer() {
        if (mPlayer != null) {
            mPlayer.pause();
            if (mPlayer.getTextureHolder().getPlayerDelegate() != null &&
                    mPlayer.getTextureHolder().getPlayerDelegate().isPlaying()) {
                playbackPaused = true;
                mPlayer.getTextureHolder().getPlayerDelegate().pause();
            }
        }
    }

    /**
     * Each resume starts a new one-shot state query and a new poll; both end at the next pause.
     * The delegate resumes only if pauseRenderer paused it.
     */
    @Override
    protected void onResume() {

        super.onResume();
        startStateQuery();
        startPolling2();
        if (mPlayer != null) {

            if (mPlayer.getTextureHolder().getPlayerDelegate() != null && playbackPaused) {
                mPlayer.getTextureHolder().getPlayerDelegate().resume();
                playbackPaused = false;
            }

            mPlayer.resume();
        }

        // The close-preview icon follows the saved start-preview flag.
        if (Insta360Application.getStartPreview()) {
            ivClosePreview.setImageResource(R.mipmap.iv_close_preview);
        } else {
            ivClosePreview.setImageResource(R.mipmap.iv_preview);
        }
    }

    /**
     * Cancels the state query and any preview-start request. The preview-start stream is bound
     * only to DESTROY, so this unsubscribe is what stops it at pause.
     */
    @Override
    protected void onPause() {
        pauseRenderer();
        unsubscribe(stateSubscription);
        unsubscribe(recordPreviewSubscription);
        super.onPause();
    }

    /**
     * Unlocks the controls after recording stops. iso and shutter go back to 400 only if recording
     * started in auto exposure.
     */
    private void resetExposure2() {
        if (keepExposure) {
            iso = 400;
            shutter = 400;
        }

        swExposure.setEnabled(true);

        wvISO.setEnabled(true);
        wvShutter.setEnabled(true);
        swDenoise.setEnabled(false);

        wvResolution.setEnabled(true);
        wvBitrate.setEnabled(true);

        swWhiteBalance.setEnabled(true);
        wvWhiteBalance.setEnabled(true);

        if (resetParamMenuItem != null) {
            Log.i(logTag, "resetParamMenuItem resetExposure()");
            resetParamMenuItem.setEnabled(true);
        }

        // The OnSubscribe built with this activity runs on a new thread when subscribe is called;
        // the five-second delay postpones only its emission.
        Observable
                .create(new TakeRecordExposureOnSubscribe(this))
                .compose(this.<Void>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .delay(5, TimeUnit.SECONDS)
                .take(1)
                .subscribe();
    }

    private void showResetParamTips() {
        showResetParamDialog(getString(R.string.reset_param_tips));
    }

    /**
     * Shows a non-cancelable dialog with a single confirm button. The result goes to
     * mAlertCallback, under whatever the inherited title field holds.
     */
    private void showResetParamDialog(String message) {
        buttons = new String[]{getString(R.string.confirm)};
        showDialog(title, message, null, buttons, null, mAlertCallback, false);
        dialog.setCancelable(false);
    }

    public void hideRecordControls() {
        ivTakeRecord.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
    }

    void setCurrentMode(int mode) {
        lastMode = currentMode;
        currentMode = mode;
        Log.i(logTag, "lastMode=" + lastMode);
        Log.i(logTag, "currentMode=" + currentMode);
    }

    //控制图层切换
    @OnClick(R.id.video_surfaceView)
    public void toggleLayer() {

        // A surface tap toggles the overlay layer in mode 11 and covers the preview in black in
        // mode 2. In any other mode it does nothing.
        if (currentMode == 11) {
            toggleFullscreenLayer();
        } else if (currentMode == 2) {
            previewVisible = false;
            layoutPreviewMask.setVisibility(View.VISIBLE);

            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundColor(getResources().getColor(android.R.color.black));
            maskView.setTag("0");

            tvClosePic.setText(getString(R.string.open_pic));
        }
    }

    /**
     * Flips the layer between tag "0" (hidden) and "1" (shown). Any other tag, including null,
     * leaves it unchanged.
     */
    private void toggleFullscreenLayer() {
        String tag = (String) mLayoutPreviewAndFullscreenLayer.getTag();
        if ("0".equals(tag)) {
            mLayoutPreviewAndFullscreenLayer.setTag("1");
            mLayoutPreviewAndFullscreenLayer.setVisibility(View.VISIBLE);

        } else if ("1".equals(tag)) {
            mLayoutPreviewAndFullscreenLayer.setTag("0");
            mLayoutPreviewAndFullscreenLayer.setVisibility(View.GONE);
        }
    }

    /**
     * pendingToggle makes setUiEnabled save the outcome. In mode 11 this stops the preview without
     * leaving or recording; in mode 0 it starts the preview.
     */
    @OnClick(R.id.iv_close_preview)
    public void togglePreview() {
        boolean flag = Insta360Application.getStartPreview();
        Log.i(logTag, "togglePreview=" + flag);
        pendingToggle = true;
        if (currentMode == 11) {
            stopRecordPreview(false, false);
        } else if (currentMode == 0) {
            startRecordPreview2();
        }
    }

    /**
     * Portrait restores the action bar, the status, tab and bottom rows, and the 2:1 size.
     * Landscape hides them all and lets the surface fill its parent.
     */
    private void setLayoutForOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            mLayoutPreviewStatus.setVisibility(View.VISIBLE);
            mLayoutTab.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPanoramaView.getLayoutParams();
            params.width = (int) screenWidth;
            params.height = (int) screenHeight;
            mPanoramaView.setLayoutParams(params);

        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            mLayoutPreviewStatus.setVisibility(View.GONE);
            mLayoutTab.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPanoramaView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mPanoramaView.setLayoutParams(params);
        }
    }

    private void setFullscreenWindowFlags() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clears FLAG_FULLSCREEN through the window attributes and also clears FLAG_LAYOUT_NO_LIMITS.
     */
    private void clearFullscreenWindowFlags() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Switches only between explicit portrait and landscape; any other requested orientation does
     * nothing. Going to landscape in mode 0 also starts the preview, with pendingToggle set so the
     * choice is saved.
     */
    @OnClick(R.id.iv_screen_orientation)
    public void toggleOrientation() {
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Log.i("info", "landscape");
            clearFullscreenWindowFlags();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setLayoutForOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ivScreenOrientation.setImageResource(R.mipmap.iv_fullscreen);
            fullscreen = false;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Log.i("info", "portrait");
            setFullscreenWindowFlags();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setLayoutForOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ivScreenOrientation.setImageResource(R.mipmap.iv_close_fullscreen);
            fullscreen = true;
            if (currentMode == 0) {
                pendingToggle = true;
                startRecordPreview2();
            }
        }
    }

    @OnClick(R.id.iv_take_record)
    public void takeRecord() {
        // The record button stops recording in mode 2 and starts it in mode 0. In mode 11 it first
        // stops the preview, telling the stop handler to start recording afterwards.
        switch (currentMode) {
            case 2:
                Log.i(logTag, "暂停录像");
                stopRecord();
                break;
            case 0:
                Log.i(logTag, "开始录像");
                startRecord();
                break;
            case 11:
                Log.i(logTag, "关闭预览并开始录像");
                recordAfterClose = true;
                stopRecordPreview(false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only in mode 2. It shows the spinner, sets busy and accepts up to two filtered replies
     * to the stop request.
     */
    private void stopRecord() {
        if (currentMode == 2) {
            hideRecordControls();
            pbLoading.setVisibility(View.VISIBLE);

            busy = true;

            ivClosePreview.setVisibility(View.VISIBLE);

            CameraConnection.getInstance()
                    .sendMessage(CameraMessageBuilder.buildStopRecordMessage())
                    .compose(this.<CameraMessage>bindUntilEvent(ActivityEvent.DESTROY))
                    .filter(new TakeRecordStopRecordFilter(this))
                    .take(2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TakeRecordStopRecordObserver(this));
        }
    }

    /**
     * Takes the mode from the reply, with 0 if it is missing. Mode 0 restores the idle controls,
     * may restart the preview and refreshes the counts; mode 2 keeps the recording controls.
     */
    final void handleStopRecordResult(CameraMessage msg) {
        mLayoutPreviewAndFullscreenLayer.setVisibility(View.VISIBLE);
        setCurrentMode(msg.getData().optInt("mode"));
        Log.i(logTag, "stopRecordResult=" + currentMode);
        if (currentMode == 0) {
            recordPaused = false;
            hideRecordControls();
            ivTakeRecord.setImageResource(R.mipmap.iv_take_record_normal);
            ivTakeRecord.setTag("0");
            ivTakeRecord.setVisibility(View.VISIBLE);
            tvStatus.setText("");

            swDenoise.setEnabled(false);

            wvResolution.setEnabled(true);
            wvBitrate.setEnabled(true);

            ivClosePreview.setVisibility(View.VISIBLE);

            boolean flag = Insta360Application.getStartPreview();

            Log.i(logTag, "startRecordPreview() flag=" + flag);

            if (flag) {
                Log.i(logTag, "startRecordPreview() stopRecordResult()");
                startRecordPreview2();
            }

            queryFileList();
            querySdCard();
            resetExposure2();
            // The mask stops taking clicks once recording has ended.
            layoutPreviewMask.setOnClickListener(null);
            layoutPreviewMask.setVisibility(View.GONE);
        } else if (currentMode == 2) {

            hideRecordControls();
            ivTakeRecord.setImageResource(R.mipmap.iv_take_record_sel);
            ivTakeRecord.setTag("1");
            ivTakeRecord.setVisibility(View.VISIBLE);

            swDenoise.setEnabled(true);

            wvResolution.setEnabled(false);

            if (resetParamMenuItem != null) {
                resetParamMenuItem.setEnabled(false);
            }
        }
    }

    /**
     * 更多按钮
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_take_record, menu);
        // The item is stored for later enable and disable calls; until this runs, those calls see
        // null.
        resetParamMenuItem = menu.findItem(R.id.action_reset_param);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button leaves only when checkCanQuit does not handle it; the settings item
        // falls through to the superclass.
        if (id == android.R.id.home) {
            if (checkCanQuit()) {
                return true;
            }
        } else if (id == R.id.action_reset_param) {
            showResetParamTips();
            return true;
        } else if (id == R.id.action_settings) {
            Insta360Application.launchActivity(this, SettingsRecordActivity.class, null);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the request is handled here and the caller should stop: a spinner or
     * dialog is showing, recording is running, or preview is being stopped with exit set. Mode 0
     * calls finish() and returns false, and so does any other mode.
     */
    private boolean checkCanQuit() {
        boolean handled = true;
        Log.i(logTag, "checkIfCanQuit mAlertView=" + dialog);
        Log.i(logTag, "checkIfCanQuit mAlertView=" + (dialog != null && dialog.isShowing()));
        Log.i(logTag, "checkIfCanQuit currentMode=" + currentMode);
        if (pbLoading.getVisibility() == View.VISIBLE ||
                (dialog != null && dialog.isShowing())) {
            if (!isFinishing()) {
                showToast(getString(R.string.camera_using));
            }
        } else if (currentMode == 2) {
            showToast(getString(R.string.first_close_record));
        } else if (currentMode == 11) {
            exiting = true;
            stopRecordPreview(true, false);
        } else if (currentMode == 0) {
            exiting = true;
            finish();
            handled = false;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Forwards the switch state to CameraParamStore. setDenoiseEnabled does the same thing with
     * the stored value in onCreate.
     */
    @OnCheckedChanged(R.id.sw_denoise)
    public void denoise(boolean turnOn) {
        CameraParamStore.getInstance().observePluginChange(turnOn);
    }

    @OnCheckedChanged(R.id.sw_exposure)
    public void changeExposureMode() {
        boolean checked = swExposure.isChecked();
        swExposure.setChecked(checked);
        applyExposureMode(checked);
    }

    /**
     * Auto hides the temperature wheel and turns auto white balance on for camera 1. Manual shows
     * the wheel, selects it again at its current position and turns auto off.
     */
    @OnCheckedChanged(R.id.sw_white_balance)
    public void changeWhiteBalanceMode() {
        if (swWhiteBalance.isChecked()) {
            layoutWhiteBalance.setVisibility(View.GONE);
            CameraProfile.setAutoWhiteBalanceTemperature(true, 1);
        } else {
            layoutWhiteBalance.setVisibility(View.VISIBLE);
            wvWhiteBalance.selectIndex(wvWhiteBalance.getSelectedPosition());
            CameraProfile.setAutoWhiteBalanceTemperature(false, 1);
        }
    }

    /**
     * Auto locks the shutter and ISO wheels, shows the EV panel and sends the stored EV with
     * brightness reset to 140. Manual turns auto off, unlocks the wheels and reloads the stored
     * brightness. Each branch then runs a delayed map once: 100 ms for auto, 200 ms for manual.
     */
    void applyExposureMode(boolean turnOn) {
        if (turnOn) {
            wvShutter.setEnabled(false);
            wvISO.setEnabled(false);

            layoutShutterAndISO.setVisibility(View.GONE);
            layoutEV.setVisibility(View.VISIBLE);

            ev = Insta360Application.getEv(1);
            CameraProfile.setEV(ev, 1);

            brightness = 140;

            dsbBrightness.setProgress(brightness - 140);
            CameraProfile.setBrightness(brightness, 1, false);

            Observable
                    .timer(100, TimeUnit.MILLISECONDS)
                    .map(new TakeRecordAutoExposureMap(this))
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .take(1)
                    .subscribe();
        } else {
            CameraProfile.setAutoExposure(false, 1);

            wvShutter.setEnabled(true);
            wvISO.setEnabled(true);

            layoutEV.setVisibility(View.GONE);
            layoutShutterAndISO.setVisibility(View.VISIBLE);

            wvISO.selectIndex(wvISO.getSelectedPosition());
            wvShutter.selectIndex(wvShutter.getSelectedPosition());

            brightness = Insta360Application.getBrightness(1);

            dsbBrightness.setProgress(brightness - 140);

            Observable
                    .timer(200, TimeUnit.MILLISECONDS)
                    .map(new TakeRecordExposureParamsMap(this))
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .take(1)
                    .subscribe();
        }
    }

    private void setDenoiseEnabled(boolean turnOn) {
        if (turnOn) {
            CameraParamStore.getInstance().observePluginChange(true);
        } else {
            CameraParamStore.getInstance().observePluginChange(false);
        }
    }

    /**
     * Changes visibility only between GONE and VISIBLE, so an INVISIBLE icon is left unchanged.
     */
    private void setLightingVisible(boolean onCharge) {
        if (onCharge) {
            if (ivLighting.getVisibility() == View.GONE) {
                ivLighting.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivLighting.getVisibility() == View.VISIBLE) {
                ivLighting.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The text is rewritten only when it differs. The icon picks a 20-point band, so 35 gives
     * ic_battery_40; values below 0 or above 100 leave the icon unchanged.
     */
    private void setBatteryLevel(int battery) {
        String str = battery + "%";

        if (!tvBattery.getText().toString().equals(str)) {
            // update battery text
            tvBattery.setText(String.format(Locale.getDefault(), "%d%%", battery));
        }

        if (0 <= battery && battery <= 20) {
            setBatteryIcon(R.mipmap.ic_battery_20);
        } else if (20 < battery && battery <= 40) {
            setBatteryIcon(R.mipmap.ic_battery_40);
        } else if (40 < battery && battery <= 60) {
            setBatteryIcon(R.mipmap.ic_battery_60);
        } else if (60 < battery && battery <= 80) {
            setBatteryIcon(R.mipmap.ic_battery_80);
        } else if (80 < battery && battery <= 100) {
            setBatteryIcon(R.mipmap.ic_battery_100);
        }
    }

    /**
     * Compares drawable constant states so the icon is replaced only when it actually changes.
     */
    private void setBatteryIcon(int resId) {
        if (!ivBattery.getDrawable()
                .getCurrent()
                .getConstantState()
                .equals(getResources()
                        .getDrawable(resId)
                        .getConstantState())) {
            ivBattery.setImageResource(resId);
        }
    }

    private Subscription recordPreviewSubscription;

    /**
     * Runs only in mode 11. It shows a cancelable dialog, sets busy, clears previewStopping and
     * accepts up to two filtered replies. Both flags go to the observer: true for exitOnStop when
     * leaving, true for startOnStop from the record button.
     */
    final void stopRecordPreview(boolean exitOnStop, boolean startOnStop) {

        if (currentMode == 11) {
            hideRecordControls();
            pbLoading.setVisibility(View.VISIBLE);

            title = getString(R.string.tip);
            message = getString(R.string.stopping_record_preview);

            showDialog(title, message, null, (String[]) null, null, null, true);

            dialog.setCancelable(true);

            busy = true;

            previewStopping = false;
            CameraConnection.getInstance()
                    .sendMessage(CameraMessageBuilder.buildStopRecordPreviewMessage())
                    .compose(this.<CameraMessage>bindUntilEvent(ActivityEvent.DESTROY))
                    .filter(new TakeRecordStopPreviewFilter(this))
                    .take(2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TakeRecordStopPreviewObserver(this, exitOnStop, startOnStop));
        }
    }

    /**
     * Enables or disables the exposure and image controls together. If a toggle is pending, it
     * saves the preview choice once. Disabling also hides the render model and resets the overlay
     * tag to "0" before toggling, which leaves the layer shown with tag "1".
     */
    private void setUiEnabled(boolean turnOn) {
        Log.i(logTag, "toggleUI=" + turnOn);

        swExposure.setEnabled(turnOn);
        dsbEV.setEnabled(turnOn);
        wvShutter.setEnabled(turnOn);
        wvISO.setEnabled(turnOn);

        swWhiteBalance.setEnabled(turnOn);

        dsbBrightness.setEnabled(turnOn);
        dsbSaturation.setEnabled(turnOn);
        dsbContrast.setEnabled(turnOn);
        dsbSharpness.setEnabled(turnOn);

        if (currentMode == 2) {
            Log.i(logTag, "toggleUI currentMode=" + turnOn);
        }

        if (turnOn) {
            ivClosePreview.setImageResource(R.mipmap.iv_close_preview);

            if (pendingToggle) {
                pendingToggle = false;
                Log.i(logTag, "toggleUI -->true");
                Insta360Application.setStartPreview(true);
            }
        } else {
            ivClosePreview.setImageResource(R.mipmap.iv_preview);

            mPlayer.getRenderModel().setVisible(false);

            if (pendingToggle) {
                pendingToggle = false;
                Log.i(logTag, "toggleUI -->false");
                Insta360Application.setStartPreview(false);
            }

            mLayoutPreviewAndFullscreenLayer.setTag("0");
            toggleFullscreenLayer();
        }

        if (resetParamMenuItem != null) {
            resetParamMenuItem.setEnabled(turnOn);
        }
    }

    /**
     * Runs only in mode 0. It records whether auto exposure was on, sets busy and sends the chosen
     * width, height and bitrate, accepting up to three filtered replies.
     */
    final void startRecord() {
        if (currentMode == 0) {
            hideRecordControls();
            pbLoading.setVisibility(View.VISIBLE);

            keepExposure = swExposure.isChecked();

            busy = true;

            CameraConnection.getInstance()
                    .sendMessage(CameraMessageBuilder.buildStartRecordMessage(selectedWidth, selectedHeight, bitrate))
                    .compose(this.<CameraMessage>bindUntilEvent(ActivityEvent.DESTROY))
                    .filter(new TakeRecordStartRecordFilter(this))
                    .take(3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TakeRecordStartRecordObserver(this));
        }
    }

    final int parseMode(CameraMessage msg) {
        return msg.getData().optInt("mode", 0);
    }

    /**
     * Switches the UI into recording: it hides the overlay, shows the render model, locks the
     * capture settings, shows the stop icon (tag "1") and makes the mask clickable.
     */
    final void enterRecordingState() {
        mLayoutPreviewAndFullscreenLayer.setVisibility(View.GONE);
        mPlayer.getRenderModel().setVisible(true);
        hideRecordControls();

        swExposure.setEnabled(false);
        wvISO.setEnabled(false);
        wvShutter.setEnabled(false);

        swDenoise.setEnabled(true);

        wvResolution.setEnabled(false);
        wvBitrate.setEnabled(false);

        swWhiteBalance.setEnabled(false);
        wvWhiteBalance.setEnabled(false);

        if (resetParamMenuItem != null) {
            resetParamMenuItem.setEnabled(false);
        }

        ivTakeRecord.setVisibility(View.VISIBLE);
        ivTakeRecord.setImageResource(R.mipmap.iv_take_record_sel);
        ivTakeRecord.setTag("1");

        startRecordExposure();

        layoutPreviewMask.setOnClickListener(this);

        // Until the tip is dismissed, the tinted mask with tag "1" is shown and a three-second
        // task is scheduled. After that, the black cover is shown only if the user had covered the
        // preview.
        if (!Insta360Application.getCloseTip()) {
            scheduleMaskShow();

            layoutPreviewMask.setVisibility(View.VISIBLE);

            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundColor(getResources().getColor(R.color.mask));
            maskView.setTag("1");

            tvClosePic.setVisibility(View.VISIBLE);
        } else if (previewVisible) {
            layoutPreviewMask.setVisibility(View.GONE);
        } else {
            layoutPreviewMask.setVisibility(View.VISIBLE);

            maskView.setVisibility(View.VISIBLE);
            maskView.setBackgroundColor(getResources().getColor(android.R.color.black));
            maskView.setTag("0");

            tvClosePic.setVisibility(View.VISIBLE);
        }

        // These sliders, with EV, stay adjustable while recording, even though the capture
        // settings are locked.
        dsbContrast.setEnabled(true);
        dsbSaturation.setEnabled(true);
        dsbSharpness.setEnabled(true);
        dsbEV.setEnabled(true);
    }

    /**
     * The map built with this activity runs as soon as subscribe is called; the one-second delay
     * postpones only the emission to an empty subscriber.
     */
    private void startRecordExposure() {
        Log.i(logTag, "recordExposure start");
        Observable.just(1L)
                .map(new TakeRecordExposureMap(this))
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .delay(1, TimeUnit.SECONDS)
                .take(1)
                .subscribe();
    }

    /**
     * After three seconds on the main thread, a map built with this activity runs once, unless the
     * activity is destroyed first.
     */
    private void scheduleMaskShow() {
        Observable
                .timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(new TakeRecordPreviewMaskMap(this))
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(1)
                .subscribe();
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In fullscreen, back returns to portrait first. Otherwise checkCanQuit decides, and when
        // it does not handle the key, the superclass gets it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                toggleOrientation();
                return true;
            } else if (checkCanQuit()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 手势处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the renderer and counts as consumed while it exists; after onDestroy
        // has nulled it, touches go to the superclass.
        boolean result;
        if (mPlayer != null) {
            mPlayer.onTouchEvent(event);
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A single tap does the same as clicking the surface: it calls toggleLayer, which acts
     * according to the current mode.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(logTag, "onSingleTapUp()");
        toggleLayer();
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
    protected void onDestroy() {
        // The renderer is released and the field is nulled, so later null checks in callbacks skip
        // it.
        if (mPlayer != null) {
            mPlayer.onDestroy();
        }
        mPlayer = null;
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Log.i(logTag, "onLowMemory()");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Log.i(logTag, "onTrimMemory() level=" + level);
    }
}

/*
 * Plays a spherical video chosen through the launching Intent on a RajawaliSurfaceView, using a
 * PanoRenderer built from the video path and its parsed offset metadata. onCreate reads the extras
 * and switches to a cached copy if one exists. It then builds the renderer and finds the current
 * item's position in one of two playlists: the cached media list, or a list of plain file names.
 * Prev and next wrap around that playlist and hand the new path to switchVideo. Most control
 * handlers first cancel and then re-post a delayed what-2 message on the shared VideoHandler, so
 * each tap restarts a 5-second timer. Lifecycle callbacks forward pause, resume and release to the
 * renderer.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.cyvenor.instasdk.render.video.PanoRenderer;
import com.cyvenor.instasdk.render.video.PlaybackListener;
import com.cyvenor.instasdk.util.GuidePreference;
import com.cyvenor.explore.util.OffsetDecoder;
import com.cyvenor.instasdk.util.PanoUtils;
import com.cyvenor.instasdk.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.rajawali3d.surface.RajawaliSurfaceView;

/**
 * The activity is its own click listener for the download button, the playback listener for the
 * renderer and the progress listener for the playback seek bar. Both seek bars work in percent
 * from 0 to 100, which is scaled against duration or maximum volume.
 */
public class SphereVideoActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, PlaybackListener, DiscreteSeekBar.OnProgressChangeListener {

    @Bind(R.id.layout_media_container)
    LinearLayout mLayoutContainer;
    @Bind(R.id.layout_player_header)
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

    /**
     * Null only if onCreate returned before construction; a failed construction finishes the
     * activity instead of leaving the field null.
     */
    PanoRenderer player;
    /**
     * May be replaced in onCreate by the cache path of the same file name. Its "http" prefix
     * decides the result code and whether playback may resume.
     */
    public String url;
    private GuidePreference infoHelper;
    /**
     * A string from the Intent takes priority; otherwise it is read from the video file, with a
     * built-in string used when reading fails.
     */
    private String offsetData;
    private int savedProgress = 0;
    /**
     * Chooses the playlist: true uses mediaList, false uses videoNames. It defaults to true when
     * the extra is absent.
     */
    boolean cacheFile;
    private boolean usbSource;
    private String usbDir;
    /**
     * 是否为手指触控模式
     */
    private boolean fingerMode;
    /**
     * Shared by showLoading, the auto-hide timer, switchVideo and completion; each use is
     * identified only by its message code.
     */
    final VideoHandler handler = new VideoHandler(this);
    private boolean autoPlay = true;
    /**
     * Applied as the sphere's rotation whenever finger mode is active, and in double-screen mode;
     * gyroscope mode uses 0.
     */
    private double defaultRotation = -200;
    /**
     * 记录当前播放的索引
     */
    private int currentIndex = 0;
    /**
     * Holds the last path chosen by prev or next and passed on to switchVideo.
     */
    private String pendingPath;
    /**
     * 非缓存文件时的视频文件名列表
     */
    private ArrayList<String> videoNames;
    private List<PanoMedia> mediaList;
    SweetAlertDialog loadingDialog;
    // 声音控制
    AudioManager audioManager;
    /**
     * Together these turn the system music volume into a percent, for example 7 of 15 gives
     * 7*100/15 = 46 by integer division.
     */
    int maxVolume, currentVolume;

    /**
     * Only the download button acts here; it is routed through this listener only when the file is
     * not already cached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_download:
                returnWithResult();
                break;
            default:
                break;
        }
    }

    /**
     * The caller tells the two sources apart by the result code: 2000 for a URL starting with
     * "http", 1000 for anything else. The "url" extra carries the current url in both cases.
     */
    private void returnWithResult() {
        if (url.startsWith("http")) {
            Intent intent = new Intent(this, CameraActivity2.class);
            intent.putExtra("url", url);
            setResult(2000, intent);
            finish();
        } else {
            Intent intent = new Intent(this, UsbActivity.class);
            intent.putExtra("url", url);
            setResult(1000, intent);
            finish();
        }
    }

    /**
     * Disables prev and next before a switch, so further taps cannot start another switch while
     * these are disabled. The dialog is created once and reused, and a what-4 message is queued 2
     * s later.
     */
    private void showLoading() {
        mIbPrev.setEnabled(false);
        mIbNext.setEnabled(false);
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        loadingDialog.setTitleText(this.getString(R.string.loading));
        loadingDialog.show();
        handler.sendEmptyMessageDelayed(4, 2000);
    }

    /**
     * ButterKnife.bind must come right after setContentView, because every later step uses the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sphere_video);
        ButterKnife.bind(this);
        AppManager.getInstance().addActivity(this);
        infoHelper = new GuidePreference(this);
        Bundle bundle = getIntent().getExtras();
        // With no extras url stays null, which TextUtils.isEmpty treats as empty, so the activity
        // finishes below.
        if (bundle != null) {
            url = bundle.getString("url", "");
            offsetData = bundle.getString("offset");
            cacheFile = bundle.getBoolean("isCacheFile", true);
            usbSource = bundle.getBoolean("isUsb", false);
            usbDir = bundle.getString("usbDir");
            videoNames = bundle.getStringArrayList("videoNames");
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, this.getString(R.string.video_url_null), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The tag "0" is the same value resumePlayback writes when playback starts.
        mIbController.setTag("0");
        mDsbProgress.setEnabled(false);
        mDsbProgress.setVideoIsPlaying(false);
        mDsbProgress.setOnProgressChangeListener(SphereVideoActivity.this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // operate button
        mIbOperate.setTag(0);
        mSbVoice.setOnProgressChangeListener(new VoiceProgressListener(this));
        // The volume bar starts at the current music volume as a percent of its maximum, and the
        // voice icon is chosen from that value.
        mSbVoice.setProgress(currentVolume * 100 / maxVolume);
        updateVoiceIcon(mSbVoice.getProgress());
        // Takes the text after the last '/'; with no slash, lastIndexOf returns -1 and the whole
        // url is used as the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // When a cached copy exists, playback uses it and the download button is shown as done and
        // made inert by clearing its listener.
        if (MediaCache.getInstance().exists2(fileName)) {
            url = MediaCache.getCacheDir() + fileName;
            mIbDownload.setOnClickListener(null);
            mIbDownload.setBackgroundResource(R.mipmap.btn_download_done_normal);
        } else {
            mIbDownload.setOnClickListener(this);
            mIbDownload.setBackgroundResource(R.drawable.btn_download);
        }
        mSurfaceView = (RajawaliSurfaceView) findViewById(R.id.surfaceView);
        // Only a NullPointerException from readOffset is caught; in that case an error toast is
        // shown and the built-in offset string is used.
        if (offsetData == null) {
            try {
                offsetData = PanoUtils.readOffset(url);
            } catch (NullPointerException e) {
                Toast.makeText(this, this.getString(R.string.file_error), Toast.LENGTH_SHORT).show();
                offsetData = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
            }
        }
        // The decode runs on every source, whether the string came from the Intent, the file or
        // the fallback.
        offsetData = OffsetDecoder.decodeOffset(offsetData);
        PanoMetadata metadata = PanoMetadata.parse(offsetData);
        // A PanoException shows an error and finishes, so no later code in onCreate runs without a
        // renderer.
        try {
            player = new PanoRenderer(this, url, metadata);
        } catch (PanoException e) {
            e.printStackTrace();
            Toast.makeText(this, this.getString(R.string.file_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        player.setAntiAliasingMode(org.rajawali3d.surface.IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);
        player.setPlaybackListener(this);
        // The renderer must be attached before the surface view's onResume so that rendering has a
        // target.
        mSurfaceView.setSurfaceRenderer(player);
        mSurfaceView.onResume();
        // Playback starts in single-screen finger mode, and fingerMode copies the renderer's state
        // so screen() can restore it later.
        player.setSingleScreen(true);
        player.setFingerMode(true);
        mIbScreen.setBackgroundResource(R.drawable.btn_screen_single);
        fingerMode = player.isFingerMode();
        // Finds the index whose cache path equals url. If none matches, currentIndex stays 0 and
        // the title is unchanged; if several match, the last one wins.
        if (cacheFile) {
            if (usbSource) {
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
            // A name matches when either its sdcard path or its cache path equals url, which also
            // covers a url rewritten to the cache above.
            for (int i = 0; i < videoNames.size(); i++) {
                String localPath = Insta360Application.getSdcardUrl() + videoNames.get(i);
                String cachePath = MediaCache.getCacheDir() + videoNames.get(i);
                if (localPath.equals(url) || cachePath.equals(url)) {
                    currentIndex = i;
                    mTvFilename.setText(videoNames.get(i));
                }
            }
        }
    }

    /**
     * Removes any pending what-2 message. The handlers below then re-post it 5 s later, so each
     * tap restarts the countdown.
     */
    final void cancelAutoHide() {
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
    }

    /**
     * Progress 0 shows the muted icon and any positive value shows the high icon; a negative value
     * leaves the icon unchanged.
     */
    private void updateVoiceIcon(int voiceProgress) {
        if (voiceProgress == 0) {
            mIbVoice.setBackgroundResource(R.drawable.btn_voice_none);
        }
        if (voiceProgress > 0) {
            mIbVoice.setBackgroundResource(R.drawable.btn_voice_high);
        }
    }

    /**
     * controller methods
     */
    @OnClick(R.id.ib_back)
    public void back() {
        finish();
    }

    /**
     * Steps back with wrap-around: at index 0 of a five-item list, currentIndex becomes 4. The
     * title is updated before the switch starts.
     */
    @OnClick(R.id.ib_prev)
    public void prev() {
        showLoading();
        if (cacheFile) {
            if (currentIndex > 0) {
                --currentIndex;
            } else {
                currentIndex = mediaList.size() - 1;
            }
            mTvFilename.setText(mediaList.get(currentIndex).getName());
            pendingPath = mediaList.get(currentIndex).getCachePath();
            switchVideo(pendingPath);
        } else {
            if (currentIndex > 0) {
                --currentIndex;
            } else {
                currentIndex = videoNames.size() - 1;
            }
            String name = videoNames.get(currentIndex);
            mTvFilename.setText(name);
            // In name mode a cached copy is preferred; otherwise the file is expected at the
            // sdcard path.
            if (MediaCache.getInstance().exists2(name)) {
                pendingPath = MediaCache.getCacheDir() + name;
            } else {
                pendingPath = Insta360Application.getSdcardUrl() + name;
            }
            switchVideo(pendingPath);
        }
    }

    /**
     * Steps forward with wrap-around: at index 4 of five items, currentIndex returns to 0.
     */
    @OnClick(R.id.ib_next)
    public void next() {
        showLoading();
        if (cacheFile) {
            if (currentIndex < mediaList.size() - 1) {
                ++currentIndex;
            } else {
                currentIndex = 0;
            }
            mTvFilename.setText(mediaList.get(currentIndex).getName());
            pendingPath = mediaList.get(currentIndex).getCachePath();
            switchVideo(pendingPath);
        } else {
            if (currentIndex < videoNames.size() - 1) {
                ++currentIndex;
            } else {
                currentIndex = 0;
            }
            String name = videoNames.get(currentIndex);
            mTvFilename.setText(name);
            if (MediaCache.getInstance().exists2(name)) {
                pendingPath = MediaCache.getCacheDir() + name;
            } else {
                pendingPath = Insta360Application.getSdcardUrl() + name;
            }
            switchVideo(pendingPath);
        }
    }

    /**
     * Toggles playback, but a paused "http" source is never resumed here. The what-2 timer is
     * re-posted even when player is null.
     */
    @OnClick(R.id.ib_controller)
    public void controller() {
        cancelAutoHide();
        if (player != null) {
            if (player.isPlaying()) {
                pausePlayback();
            } else {
                if (!url.startsWith("http")) {
                    resumePlayback();
                }
            }
        }
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * Toggles single and double screen. Single screen uses a 90 field of view and restores the
     * saved fingerMode, with defaultRotation in finger mode and 0 in gyroscope mode. Double screen
     * uses 105, applies defaultRotation, forces gyroscope and disables the operate button.
     * fingerMode itself is left unchanged, so returning to single screen restores the earlier
     * mode.
     */
    @OnClick(R.id.ib_screen)
    public void screen() {
        cancelAutoHide();
        player.setSingleScreen(!player.isSingleScreen());
        if (fingerMode) {
            mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
        } else {
            mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
        }
        player.setFingerMode(fingerMode);
        mIbOperate.setEnabled(true);
        if (player.isSingleScreen()) {
            mIbScreen.setBackgroundResource(R.drawable.btn_screen_single);
            player.getCamera().setFieldOfView(90.0);
            if (fingerMode) {
                if (player.getSphere() != null) {
                    player.getSphere().setRotation(defaultRotation);
                }
            } else {
                if (player.getSphere() != null) {
                    player.getSphere().setRotation(0);
                }
            }
        } else {
            player.getCamera().setFieldOfView(105);
            if (player.getSphere() != null) {
                player.getSphere().setRotation(defaultRotation);
            }
            player.setFingerMode(false);
            mIbOperate.setEnabled(false);
            mIbOperate.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
            mIbScreen.setBackgroundResource(R.drawable.btn_screen_double);
        }
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * Toggles finger and gyroscope mode and saves the new state to fingerMode so screen() can
     * reuse it. The tag becomes "0" for finger and "1" for gyroscope, and the field of view is
     * reset to 90.
     */
    @OnClick(R.id.ib_operate)
    public void operate() {
        cancelAutoHide();
        player.setFingerMode(!player.isFingerMode());
        fingerMode = player.isFingerMode();
        if (player.isFingerMode()) {
            if (player.isSingleScreen()) {
            }
            mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
            mIbOperate.setTag("0");
            if (player.getSphere() != null) {
                player.getSphere().setRotation(defaultRotation);
            }
        } else {
            if (player.getSphere() != null) {
                player.getSphere().setRotation(0);
            }
            mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
            mIbOperate.setTag("1");
        }
        player.getCamera().setFieldOfView(90);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    public void hideVoiceBar() {
        mSbVoice.setVisibility(View.GONE);
    }

    /**
     * Swaps the controller bar for the overlay that holds the volume bar, and fades the overlay in
     * after a 166 ms start offset.
     */
    @OnClick(R.id.ib_voice)
    public void voice() {
        cancelAutoHide();
        mLayoutMediaController.setVisibility(View.GONE);
        hideVoiceBar();
        mLayoutMediaControllerOverlay.setVisibility(View.VISIBLE);
        mSbVoice.setVisibility(View.VISIBLE);
        Animation anim;
        LayoutAnimationController lac;
        // 动画使逐渐消失
        anim = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
        lac = new LayoutAnimationController(anim);
        lac.setInterpolator(new AccelerateInterpolator());
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
        fadeIn.setStartOffset(166);
        mLayoutMediaControllerOverlay.clearAnimation();
        mLayoutMediaControllerOverlay.startAnimation(fadeIn);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    /**
     * The overlay plays the out animation on its children while the controller fades in after 166
     * ms. The visibility changes at the end apply at once, whatever the animations are doing.
     */
    @OnClick(R.id.btn_close)
    public void close() {
        Animation anim;
        LayoutAnimationController lac;
        // 动画逐渐消失
        anim = AnimationUtils.loadAnimation(this, R.anim.play_mode_anim_out);
        lac = new LayoutAnimationController(anim);
        lac.setInterpolator(new AccelerateInterpolator());
        mLayoutMediaControllerOverlay.clearAnimation();
        mLayoutMediaControllerOverlay.setLayoutAnimation(lac);
        mLayoutMediaControllerOverlay.startLayoutAnimation();
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.media_controller_anim_in);
        fadeIn.setStartOffset(166);
        mLayoutMediaController.clearAnimation();
        mLayoutMediaController.startAnimation(fadeIn);
        mSbVoice.setVisibility(View.GONE);
        mLayoutMediaControllerOverlay.setVisibility(View.GONE);
        mLayoutMediaController.setVisibility(View.VISIBLE);
    }

    /**
     * Posts a what-3 message carrying the path, then loads the new video from position 0. After
     * that it re-reads the offsets from the new file, using the same built-in string when reading
     * throws a NullPointerException.
     */
    private void switchVideo(String path) {
        Message message = handler.obtainMessage(3);
        message.what = 3;
        message.obj = path;
        handler.sendMessage(message);
        player.setVideoPath(path, 0);
        try {
            offsetData = PanoUtils.readOffset(path);
        } catch (NullPointerException e) {
            offsetData = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
        }
        player.setOffset(offsetData);
    }

    /**
     * Reacts only to drags by the user. The value is a percent of the duration: 25 on a duration
     * of 200000 formats 50000 for both the label and the thumb indicator.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (fromUser && player != null) {
            pausePlayback();
            String time = TimeFormatter.format(player.getDuration() * value / 100);
            mTvCurrentTime.setText(time);
            mDsbProgress.setIndicatorFormatter(time);
        }
    }

    /**
     * Pausing when the drag starts keeps playback from moving while the user chooses a position.
     */
    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        cancelAutoHide();
        pausePlayback();
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (player != null) {
            int newPosition;
            newPosition = seekBar.getProgress() * player.getDuration() / 100;
            player.seekTo(newPosition);
            if (!(url.startsWith("http://"))) {
                resumePlayback();
            }
            handler.sendEmptyMessageDelayed(2, 5000);
        }
    }

    private void resumePlayback() {
        if (player != null) {
            if (url.startsWith("http://") && !player.isPlaying()) {
                ;
            } else {
                mTvTotalTime.setText("/" + TimeFormatter.format(player.getDuration()));
            }
            mIbController.setBackgroundResource(R.drawable.btn_pause);
            mIbController.setTag("0");
            player.start();
        }
    }

    /**
     * Does nothing unless the renderer is playing. Otherwise it shows the play icon, sets the tag
     * to "1" and pauses.
     */
    private void pausePlayback() {
        if (player != null && player.isPlaying()) {
            mIbController.setBackgroundResource(R.drawable.btn_play);
            mIbController.setTag("1");
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    /**
     * Releasing the renderer here frees its video resources once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        savedProgress = 0;
    }

    /**
     * Forwards the pause to the renderer, returns it to single screen, pauses the underlying video
     * player and records the position. The controller always shows the play state afterwards.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
            if (player != null) {
                player.setSingleScreen(true);
                player.videoPlayer.pause();
                savedProgress = player.getCurrentPosition();
            }
        }
        mIbController.setBackgroundResource(R.drawable.btn_play);
        mIbController.setTag("1");
    }

    /**
     * Touches are passed to the renderer for view control, but returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (player != null) {
            player.handleTouchEvent(event);
        }
        return false;
    }

    /**
     * Sends a what-0 message only while the renderer still reports that it is playing.
     */
    @Override
    public void onPlaybackCompleted() {
        if (player != null && player.isPlaying()) {
            handler.sendEmptyMessage(0);
        }
    }
}

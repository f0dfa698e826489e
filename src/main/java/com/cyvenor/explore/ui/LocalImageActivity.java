/*
 * Shows one cached panorama image through a PanoRenderer drawn on a Rajawali surface view.
 * onCreate reads the "url" and "offset" extras, points the file path at the media cache, parses
 * the offset metadata and builds the renderer; if that fails the activity finishes with renderer
 * left null, so every later method checks it. The screen button switches between a single view and
 * a double view, and the operate button turns the gyroscope on and off. A tap shows or hides the
 * overlay controls, and the resume and pause callbacks start and stop the wake lock, surface and
 * orientation sensor as pairs.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.cyvenor.instasdk.render.pano.PanoRenderer;

import org.rajawali3d.surface.RajawaliSurfaceView;

public class LocalImageActivity extends AppCompatActivity {
    private static final String logTag = ImageActivity.class.getSimpleName();

    @Bind(R.id.layout_player_header)
    RelativeLayout layoutPlayerHeader;
    @Bind(R.id.layout_media_container)
    LinearLayout layoutMeidaContainer;
    @Bind(R.id.ib_screen)
    ImageButton mIbScreen;
    @Bind(R.id.ib_operate)
    ImageButton mIbOperate;
    @Bind(R.id.ib_download)
    ImageButton mIbDownload;
    @Bind(R.id.surfaceView)
    RajawaliSurfaceView rajawaliSurfaceView;

    @Bind(R.id.ib_prev)
    ImageButton mIbPrev;
    @Bind(R.id.ib_next)
    ImageButton mIbNext;
    @Bind(R.id.tv_filename)
    TextView mTvFilename;

    PanoRenderer renderer;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private String offsetData;
    PanoMetadata offsetParams;
    private String filePath;
    /**
     * Passed to setAngle whenever the gyroscope is on or the double view is shown; with the
     * gyroscope off in the single view the angle is 0 instead.
     */
    private double fingerAngle = -200;
    /**
     * Holds the gyroscope state while the double view forces it off, so that returning to the
     * single view can restore it.
     */
    private boolean gyroEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_local_image);
        ButterKnife.bind(this);
        powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // The lock is only created here; onResume acquires it and onPause releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, logTag);

        Bundle bundle = getIntent().getExtras();
        filePath = bundle.getString("url");
        offsetData = bundle.getString("offset");
        // Only the last path segment of the url is kept: "a/b/pano.jpg" gives the title
        // "pano.jpg", and filePath becomes the cache directory joined directly to "pano.jpg" with
        // no separator added.
        String title = filePath.substring(filePath.lastIndexOf("/") + 1);
        mTvFilename.setText(title);
        filePath = MediaCache.getCacheDir() + title;
        // The image is read from the cache, so the download button is shown in its done state from
        // the start.
        mIbDownload.setBackgroundResource(R.mipmap.btn_download_done_normal);

        // Fallback offset when the intent carries none
        if (TextUtils.isEmpty(offsetData)) {
            offsetData = "2_676.50_717.25_714.00_0.00_0.00_0.36_674.55_2160.15_724.35_0.00_0.00_0.00_2880_1440";
        }
        // The metadata must be parsed before the renderer is built, because the constructor takes
        // it.
        offsetParams = PanoMetadata.parse(offsetData);
        try {
            renderer = new PanoRenderer(this, filePath, offsetParams);
        } catch (PanoException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // The activity starts in the single view with the gyroscope on, which matches
        // gyroEnabled's initial true.
        renderer.setInteractionEnabled(true);
        renderer.setGyroEnabled(true);
        rajawaliSurfaceView.setSurfaceRenderer(renderer);
    }


    @OnClick(R.id.ib_back)
    public void back() {
        finish();
    }


    @OnClick(R.id.ib_screen)
    public void toggleScreen() {
        if (renderer != null) {
            // Interaction on is the single view (90° field of view); interaction off is the double
            // view (105°), with the gyroscope forced off and the operate button disabled.
            renderer.setInteractionEnabled(!renderer.isInteractionEnabled());
            if (renderer.isInteractionEnabled()) {
                // The gyroscope is only switched back on here, never off; it was already forced
                // off when the double view was entered.
                if (gyroEnabled) {
                    renderer.setGyroEnabled(gyroEnabled);
                }
                mIbOperate.setEnabled(true);
                renderer.getCamera().setFieldOfView(90);
                if (renderer.isGyroEnabled()) {
                    renderer.getViewController().setAngle(fingerAngle);
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
                } else {
                    renderer.getViewController().setAngle(0);
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                }
                mIbScreen.setBackgroundResource(R.drawable.btn_screen_single);
            } else {
                // The state is saved before the gyroscope is forced off, otherwise the next toggle
                // would always read false.
                gyroEnabled = renderer.isGyroEnabled();
                mIbOperate.setEnabled(false);
                renderer.setGyroEnabled(false);
                renderer.getCamera().setFieldOfView(105);
                renderer.getViewController().setAngle(fingerAngle);
                mIbOperate.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
                mIbScreen.setBackgroundResource(R.drawable.btn_screen_double);
            }
        }
    }

    @OnClick(R.id.ib_operate)
    public void toggleOperate() {
        if (renderer != null) {
            renderer.setGyroEnabled(!renderer.isGyroEnabled());
            if (renderer.getViewController() != null) {
                // Resetting to the identity quaternion makes the new control mode start from a
                // neutral orientation rather than from wherever the previous mode left the view.
                renderer.getViewController().setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
            }
            renderer.getCamera().setFieldOfView(90);
            if (renderer.isGyroEnabled()) {
                renderer.getViewController().setAngle(fingerAngle);
                mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
            } else {

                renderer.getViewController().setAngle(0);
                mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            // Acquired on every resume and released on every pause, so the two calls stay
            // balanced.
            wakeLock.acquire();
        }
        if (renderer != null) {
            rajawaliSurfaceView.onResume();
            renderer.onResume();
            // The orientation sensor runs only while the activity is in the foreground.
            if (renderer.orientationSensor != null) {
                renderer.orientationSensor.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (renderer != null) {
            rajawaliSurfaceView.onPause();
            renderer.onPause();
            if (renderer.orientationSensor != null) {
                renderer.orientationSensor.stop();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            rajawaliSurfaceView.destroyDrawingCache();
            renderer.release();
            // Clearing both fields drops the activity's references to the released renderer and
            // its surface.
            rajawaliSurfaceView = null;
            renderer = null;
        }

        AppManager.getInstance().finishActivity(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //底部工具条
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN toggles the overlays, so each touch flips them once; the
            // container's visibility decides whether all four groups are hidden or shown.
            if (layoutMeidaContainer.getVisibility() == View.VISIBLE) {
                layoutMeidaContainer.setVisibility(View.GONE);
                layoutPlayerHeader.setVisibility(View.GONE);
                mIbPrev.setVisibility(View.GONE);
                mIbNext.setVisibility(View.GONE);
            } else {
                layoutMeidaContainer.setVisibility(View.VISIBLE);
                layoutPlayerHeader.setVisibility(View.VISIBLE);
                mIbPrev.setVisibility(View.VISIBLE);
                mIbNext.setVisibility(View.VISIBLE);
            }
        }


        if (renderer != null) {
            // Touches reach the renderer only while interaction is on; with the gyroscope off the
            // touch controller is set to mode 2 after each event.
            if (renderer.isInteractionEnabled()) {
                renderer.handleTouch(event);
                if (!renderer.isGyroEnabled()) {
                    if (renderer.getTouchController() != null) {
                        renderer.getTouchController().setMode(2);
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so further events of the same gesture are
        // not delivered to this method.
        return false;
    }
}

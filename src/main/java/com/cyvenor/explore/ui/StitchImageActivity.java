/*
 * Renders the panorama at the "url" intent extra in a Rajawali surface through a PanoramaRenderer.
 * Two buttons switch between single and dual screen and between touch and gyroscope control. The
 * layout must be set and ButterKnife bound before the renderer is attached to rajawaliSurfaceView
 * in onCreate. onResume and onPause drive the wake lock, surface, renderer and gyroscope together.
 * onDestroy nulls the renderer so the null checks in the handlers skip all renderer work
 * afterwards.
 */
package com.cyvenor.explore.ui;

import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.R;
import com.cyvenor.instasdk.render.panorama.PanoramaRenderer;

import org.rajawali3d.surface.RajawaliSurfaceView;

public class StitchImageActivity extends android.support.v7.app.AppCompatActivity {
    private static final String TAG = StitchImageActivity.class.getSimpleName();
    @Bind(R.id.layout_media_container)
    LinearLayout layoutMeidaContainer;
    @Bind(R.id.ib_screen)
    ImageButton mIbScreen;
    @Bind(R.id.ib_operate)
    ImageButton mIbOperate;
    @Bind(R.id.surfaceView)
    RajawaliSurfaceView rajawaliSurfaceView;

    PanoramaRenderer renderer;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private String videoUrl;
    /**
     * Pitch applied when touch mode is active and when dual screen is entered; single-screen
     * gyroscope mode uses 0 instead.
     */
    private double initialPitch = -200;
    /**
     * Records whether touch mode was on when dual screen began, so returning to single screen can
     * restore it.
     */
    private boolean operateEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_stitch_image);
        ButterKnife.bind(this);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is created once here and held only from onResume to onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);

        // Requires the launching intent to carry extras; the "url" value goes straight into the
        // renderer.
        videoUrl = getIntent().getExtras().getString("url");
        renderer = new PanoramaRenderer(this, videoUrl);
        // Starts in single-screen touch mode, which is the state toggleScreen and toggleOperate
        // flip from.
        renderer.setSingleScreen(true);
        renderer.setTouchMode(true);
        rajawaliSurfaceView.setSurfaceRenderer(renderer);
    }

    @OnClick(R.id.ib_screen)
    public void toggleScreen() {
        if (renderer != null) {
            renderer.setSingleScreen(!renderer.isSingleScreen());

            // The mode is read back after the flip, so this branch handles the new state: true
            // means the user has just returned to single screen.
            if (renderer.isSingleScreen()) {
                // Touch mode is turned back on only if it was on before dual screen. Otherwise the
                // renderer stays in the gyroscope mode that dual screen forced.
                if (operateEnabled) {
                    renderer.setTouchMode(operateEnabled);
                }
                mIbOperate.setEnabled(true);
                renderer.getCamera().setFieldOfView(90.0);
                if (renderer.isTouchMode()) {
                    renderer.getCameraController().setPitch(initialPitch);
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
                } else {
                    renderer.getCameraController().setPitch(0.0);
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                }
                mIbScreen.setBackgroundResource(R.drawable.btn_screen_single);
            } else {
                // Saved before touch mode is forced off, because dual screen runs on the gyroscope
                // and the operate button stays disabled until single screen returns.
                operateEnabled = renderer.isTouchMode();
                mIbOperate.setEnabled(false);
                renderer.setTouchMode(false);
                // Dual screen uses a wider 105-degree field of view; both single-screen paths
                // reset it to 90.
                renderer.getCamera().setFieldOfView(105.0);
                renderer.getCameraController().setPitch(initialPitch);
                mIbOperate.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
                mIbScreen.setBackgroundResource(R.drawable.btn_screen_double);
            }
        }
    }

    @OnClick(R.id.ib_operate)
    public void toggleOperate() {
        if (renderer != null) {
            renderer.setTouchMode(!renderer.isTouchMode());

            if (renderer.getCameraController() != null) {
                // Resets the camera to the identity orientation so the view direction of the
                // previous mode does not carry over into the new one.
                renderer.getCameraController().setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
            }
            renderer.getCamera().setFieldOfView(90.0);

            //切换陀螺仪模式
            if (renderer.isTouchMode()) {
                renderer.getCameraController().setPitch(initialPitch);
                mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
            } else {
                renderer.getCameraController().setPitch(0.0);
                mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            // Paired with the release in onPause, so each resume and pause cycle takes and drops
            // one hold.
            wakeLock.acquire();
        }

        if (renderer != null) {
            rajawaliSurfaceView.onResume();
            renderer.onActivityResume();
            if (renderer.gyroscope != null) {
                renderer.gyroscope.start();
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
            renderer.onActivityPause();
            if (renderer.gyroscope != null) {
                renderer.gyroscope.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (renderer != null) {
            rajawaliSurfaceView.destroyDrawingCache();
            renderer.onActivityDestroy();
            // Once renderer is null, the click, touch, resume and pause handlers skip all renderer
            // work.
            renderer = null;
            rajawaliSurfaceView = null;
        }
        // Counterpart of the addActivity call made in onCreate.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each press toggles the media controls, in either screen mode and even after onDestroy
        // has cleared the renderer.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (layoutMeidaContainer.getVisibility() == View.VISIBLE) {
                layoutMeidaContainer.setVisibility(View.GONE);
            } else {
                layoutMeidaContainer.setVisibility(View.VISIBLE);
            }
        }

        // Touches reach the renderer only in single screen; in dual screen they only toggle the
        // controls.
        if (renderer != null && renderer.isSingleScreen()) {
            renderer.handleTouchEvent(event);
            // In gyroscope mode, the interaction controller is set to mode 2 after each handled
            // touch.
            if (!renderer.isTouchMode() && renderer.getInteractionController() != null) {
                renderer.getInteractionController().setMode(2);
            }
        }
        // Returning false reports the event as not consumed.
        return false;
    }
}

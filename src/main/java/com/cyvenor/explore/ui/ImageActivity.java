/*
 * Shows one panoramic image at a time through a PanoRenderer on a Rajawali surface, and steps
 * through a list of images with prev and next. When isCacheFile is set, the list is cached media,
 * either from a USB directory or the whole cache. Otherwise it is the image names passed in the
 * intent, each read from the local cache when present and downloaded from getSdcardUrl() when not.
 * onCreate locates the start image in that list and builds the renderer, finishing early if it
 * cannot, so later uses of renderer are null-checked. Header buttons switch between single and
 * double screen and between touch and gyroscope control, and the download button returns the
 * image's url to the caller as a result.
 */
package com.cyvenor.explore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.support.AppManager;
import com.cyvenor.explore.R;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.instasdk.exception.PanoException;
import com.cyvenor.instasdk.metadata.PanoMetadata;
import com.cyvenor.instasdk.render.image.PanoRenderer;
import com.cyvenor.instasdk.util.PanoUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.rajawali3d.surface.RajawaliSurfaceView;

public class ImageActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ImageActivity.class.getSimpleName();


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
    @Bind(R.id.layout_player_header)
    RelativeLayout layoutPlayerHeader;
    @Bind(R.id.layout_media_container)
    LinearLayout layoutMeidaContainer;

    /**
     * Path or url of the current image. onCreate swaps it for the cache path when a cached copy
     * exists, and in non-cache mode prev and next reset it to getSdcardUrl() + name.
     */
    String mediaUrl;
    /**
     * Offset string from the intent, or read from the file when absent; it is parsed into metadata
     * for the renderer.
     */
    private String offset;
    /**
     * Chooses which list currentIndex points into: mediaList when true (the default), imageNames
     * when false.
     */
    boolean isCacheFile;
    PanoRenderer renderer;
    PanoMetadata metadata;
    SweetAlertDialog loadingDialog;
    private boolean isUsb;
    private String usbDir;

    private List<PanoMedia> mediaList;
    private ArrayList<String> imageNames;

    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    /**
     * Orientation angle used in touch mode and in double-screen mode; gyroscope single-screen mode
     * uses 0 instead.
     */
    private double initialAngle = -200;

    /**
     * Index into mediaList or imageNames, depending on isCacheFile; prev and next wrap it around
     * at both ends.
     */
    private int currentIndex = 0;

    final ImageHandler handler = new ImageHandler(this);

    /**
     * Touch-mode setting remembered while double-screen mode forces gyroscope control, so it can
     * be restored on return to single screen.
     */
    private boolean fingerMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_image);
        ButterKnife.bind(this);

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired in onResume and released in onPause; these calls must stay paired or release
        // throws.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);

        Bundle bundle = getIntent().getExtras();
        mediaUrl = bundle.getString("url");
        offset = bundle.getString("offset");
        isCacheFile = bundle.getBoolean("isCacheFile", true);
        isUsb = bundle.getBoolean("isUsb", false);
        usbDir = bundle.getString("usbDir");
        imageNames = bundle.getStringArrayList("imageNames");
        String mediaName = null;
        // Locates the start image, by cache path in the cached list or by file name in imageNames.
        // With several matches the last one wins; with none, currentIndex stays 0 and the name
        // label stays empty.
        if (isCacheFile) {
            if (isUsb) {
                mediaList = MediaCache.getInstance().listMediaIn(usbDir);
            } else {
                mediaList = MediaCache.getInstance().listCachedMedia();
            }
            for (int i = 0; i < mediaList.size(); i++) {
                PanoMedia media = mediaList.get(i);
                if (media.getCachePath().equals(mediaUrl)) {
                    currentIndex = i;
                    mTvFilename.setText(media.getName());
                }
            }
        } else {
            mediaName = mediaUrl.substring(mediaUrl.lastIndexOf("/") + 1);
            for (int i = 0; i < imageNames.size(); i++) {
                if (imageNames.get(i).equals(mediaName)) {
                    currentIndex = i;
                    mTvFilename.setText(imageNames.get(i));
                }
            }
        }

        // The name is taken again for both modes. E.g. a mediaUrl ending in "pano1.jpg" gives
        // "pano1.jpg"; if that name is cached, mediaUrl becomes getCacheDir() + "pano1.jpg" and
        // the download button shows as done.
        mediaName = mediaUrl.substring(mediaUrl.lastIndexOf("/") + 1);
        if (showDownloadState(mediaName)) {
            mediaUrl = MediaCache.getCacheDir() + mediaName;
        }

        if (offset == null) {
            offset = PanoUtils.readOffset(mediaUrl);
        }
        metadata = PanoMetadata.parse(offset);
        try {
            renderer = new PanoRenderer(this, mediaUrl, metadata);
        } catch (PanoException e) {
            // Without a renderer nothing can be shown, so the activity closes, and returning skips
            // binding the surface to a null renderer.
            e.printStackTrace();
            finish();
            return;
        }

        // The renderer starts in single-screen touch mode, matching fingerMode's initial true.
        renderer.setSingleScreen(true);
        renderer.setFingerMode(true);
        rajawaliSurfaceView.setSurfaceRenderer(renderer);
    }

    @OnClick(R.id.ib_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.ib_prev)
    public void prev() {

        showLoading();
        // Wraps from the first image to the last: index 0 in a list of 5 becomes 4.
        currentIndex--;
        if (currentIndex < 0) {
            if (isCacheFile) {
                currentIndex = mediaList.size() - 1;
            } else {
                currentIndex = imageNames.size() - 1;
            }
        }
        if (isCacheFile) {
            mTvFilename.setText(mediaList.get(currentIndex).getName());
            String picPath = mediaList.get(currentIndex).getCachePath();
            String offset = PanoUtils.readOffset(picPath);
            loadImage(picPath, offset);
        } else {
            String name = imageNames.get(currentIndex);
            mTvFilename.setText(name);
            // The download button follows the shown image, as onCreate sets it for the first.
            mediaUrl = Insta360Application.getSdcardUrl() + name;
            if (showDownloadState(name)) {
                String picPath = MediaCache.getCacheDir() + name;
                loadImage(picPath, PanoUtils.readOffset(picPath));
            } else {
                // Not cached: the renderer is not touched here, and ImageDownloadCallback receives
                // the response for this url.
                downloadFile(Insta360Application.getSdcardUrl() + name);
            }
        }
    }

    final void loadImage(String picPath, String offset) {
        // Message 1 carries the path to ImageHandler before the renderer is pointed at the new
        // image and offset.
        Message message = handler.obtainMessage(1);
        message.what = 1;
        message.obj = picPath;
        handler.sendMessage(message);
        renderer.setImagePath(picPath);
        renderer.setOffset(offset);
    }


    @OnClick(R.id.ib_next)
    public void next() {
        showLoading();
        if (isCacheFile) {
            // Wraps from the last image back to the first: index 4 in a list of 5 becomes 0.
            if (currentIndex < mediaList.size() - 1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }

            mTvFilename.setText(mediaList.get(currentIndex).getName());
            String picPath = mediaList.get(currentIndex).getCachePath();
            String offset = PanoUtils.readOffset(picPath);
            loadImage(picPath, offset);
        } else {
            if (currentIndex < imageNames.size() - 1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }

            String name = imageNames.get(currentIndex);
            mTvFilename.setText(name);
            // The download button follows the shown image, as onCreate sets it for the first.
            mediaUrl = Insta360Application.getSdcardUrl() + name;
            if (showDownloadState(name)) {
                String picPath = MediaCache.getCacheDir() + name;
                loadImage(picPath, PanoUtils.readOffset(picPath));
            } else {
                downloadFile(Insta360Application.getSdcardUrl() + name);
            }
        }
    }

    /**
     * Shows the download button as done, with no listener, when the named image is cached, and as
     * a download button otherwise. Returns whether it is cached.
     */
    private boolean showDownloadState(String name) {
        boolean cached = MediaCache.getInstance().exists2(name);
        mIbDownload.setOnClickListener(cached ? null : this);
        mIbDownload.setBackgroundResource(cached ? R.mipmap.btn_download_done_normal : R.drawable.btn_download);
        return cached;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        loadingDialog.setTitleText(getString(R.string.loading));
        loadingDialog.show();
        // Message 2 is queued for ImageHandler one second after each show.
        handler.sendEmptyMessageDelayed(2, 1000);
    }


    /**
     * Leaving single screen stores the touch setting, disables the operate button and forces
     * gyroscope control with a 105-degree field of view and initialAngle. Returning to single
     * screen restores touch mode only if it was on, since it is already off otherwise. It then
     * re-enables the button and sets 90 degrees with the angle of the active mode.
     */
    @OnClick(R.id.ib_screen)
    public void toggleScreen() {
        if (renderer != null) {
            renderer.setSingleScreen(!renderer.isSingleScreen());
            if (renderer.isSingleScreen()) {
                if (fingerMode) {
                    renderer.setFingerMode(fingerMode);
                }
                mIbOperate.setEnabled(true);
                renderer.getCamera().setFieldOfView(90);
                if (renderer.isFingerMode()) {
                    renderer.getOrientationController().setAngle(initialAngle);
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
                } else {
                    renderer.getOrientationController().setAngle(0);
                    mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
                }

                mIbScreen.setBackgroundResource(R.drawable.btn_screen_single);
            } else {
                fingerMode = renderer.isFingerMode();
                mIbOperate.setEnabled(false);
                renderer.setFingerMode(false);
                renderer.getCamera().setFieldOfView(105);
                renderer.getOrientationController().setAngle(initialAngle);
                mIbOperate.setBackgroundResource(R.mipmap.btn_operate_gyroscope_disabled);
                mIbScreen.setBackgroundResource(R.drawable.btn_screen_double);
            }
        }
    }

    /**
     * Flips between touch and gyroscope control and resets the orientation to identity before
     * setting field of view and angle, so the new mode starts from a fixed view. The button is
     * disabled in double-screen mode, so its clicks arrive only on a single screen.
     */
    @OnClick(R.id.ib_operate)
    public void toggleOperate() {
        if (renderer != null) {
            renderer.setFingerMode(!renderer.isFingerMode());
            if (renderer.getOrientationController() != null) {
                renderer.getOrientationController().setOrientation(org.rajawali3d.math.Quaternion.getIdentity());
            }

            renderer.getCamera().setFieldOfView(90);
            if (renderer.isFingerMode()) {
                renderer.getOrientationController().setAngle(initialAngle);

                mIbOperate.setBackgroundResource(R.drawable.btn_operate_finger);
            } else {
                renderer.getOrientationController().setAngle(0);

                mIbOperate.setBackgroundResource(R.drawable.btn_operate_gyroscope);
            }
        }
    }


    /**
     * A new client is made per download. enqueue runs the GET asynchronously and hands its result
     * to ImageDownloadCallback with this activity and the url.
     */
    private void downloadFile(String urlString) {
        String url = urlString;
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(new ImageDownloadCallback(this, url));
    }

    @Override
    public void onClick(View view) {
        // Only the download button routes here, and only while showDownloadState has set this
        // activity as its listener.
        switch (view.getId()) {
            case R.id.ib_download:
                returnToSource();
                break;
        }
    }

    /**
     * Only reachable while the shown image has no cached copy, so mediaUrl is its url from the
     * intent or the camera. Urls starting with "http" return 2000; anything else returns 1000.
     */
    public void returnToSource() {
        if (mediaUrl.startsWith("http")) {
            Intent intent = new Intent(this, CameraActivity2.class);
            intent.putExtra("url", mediaUrl);
            setResult(2000, intent);
            finish();
        } else {
            Intent intent = new Intent(this, UsbActivity.class);
            intent.putExtra("url", mediaUrl);
            setResult(1000, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        // renderer is null when onCreate finished early, so the surface and sensors are resumed
        // only when it exists.
        if (renderer != null) {
            rajawaliSurfaceView.onResume();
            renderer.resume();
            if (renderer.sensorController != null) {
                renderer.sensorController.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }

        // Mirrors onResume: the surface, renderer and sensor controller stop, so rendering and
        // sensor use end while the activity is hidden.
        if (renderer != null) {
            rajawaliSurfaceView.onPause();
            renderer.pause();
            if (renderer.sensorController != null) {
                renderer.sensorController.stop();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the renderer and drops both references; AppManager then removes the activity it
        // added in onCreate.
        if (renderer != null) {
            rajawaliSurfaceView.destroyDrawingCache();
            renderer.release();
            rajawaliSurfaceView = null;
            renderer = null;
        }
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch-down toggles the header, media bar and arrow buttons between visible and
        // gone.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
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

        // Touch input reaches the renderer only on a single screen; in gyroscope mode the touch
        // controller is then set to mode 2.
        if (renderer != null && renderer.isSingleScreen()) {
            renderer.onTouchEvent(event);
            if (!renderer.isFingerMode()) {
                if (renderer.getTouchController() != null) {
                    renderer.getTouchController().setMode(2);
                }
            }
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.explore.model.PanoMedia;
import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.ui.PlayerActivity;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.HeadTrackerController;
import com.melsatra.insta360.sdk.render.renderer.Insta360PanoRenderer;
import com.melsatra.insta360.sdk.render.renderer.screen.DoubleScreen;
import com.melsatra.insta360.sdk.render.view.PanoramaView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.math.Quaternion;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The panorama player, opened with the extras its callers set, on the stand-in camera's files.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }
    /**
     * Files present on the camera: IMG_ names ending .insp are photos and VID_ names ending .insv
     * are videos. VIDEO10S is the clip whose length the player shows as 00:10.
     */
    static final String PHOTO1 = "IMG_20240101_100001.insp", PHOTO2 = "IMG_20240101_100002.insp",
            VIDEO5S = "VID_20240101_110001.insv", VIDEO10S = "VID_20240101_110002.insv";

    @Test
    public void cameraPhotoLoadsTurnsByTouchStepsThroughTheListAndAsksForItsDownload() throws Exception {
        Phone phone = cameraPhone();
        Activity player = openCameraFile(phone, PHOTO1, PHOTO2, VIDEO5S);
        Insta360PanoRenderer renderer = renderer(phone);

        assertEquals(PHOTO1, text(phone, "tv_filename"));
        // The loading text is cleared once the photo has loaded.
        assertFalse(phone.texts().contains(phone.app.getString(R.string.loading)));
        // A photo offers export and shows no play button.
        assertEquals(View.VISIBLE, phone.view("iv_export").getVisibility());
        assertEquals(View.GONE, phone.view("ib_play").getVisibility());

        // Cloned so the comparison after the drag is made against a fixed snapshot.
        Quaternion before = renderer.getRenderModel().getOrientation().clone();
        // Drags across the surface from 20% to 80% of its width at mid height.
        phone.drag("surfaceView", 0.2f, 0.5f, 0.8f, 0.5f);
        assertNotEquals(before, renderer.getRenderModel().getOrientation());

        // A settle before and after each step gives the player time to load the new file before
        // its name is read.
        phone.settle(1000);
        phone.click("ib_next");
        phone.settle(800);
        assertEquals(PHOTO2, text(phone, "tv_filename"));
        // The selected name is also recorded on the application class, not just shown on screen.
        assertEquals(PHOTO2, Insta360Application.getCameraSelectedFileName());
        phone.settle(1000);
        phone.click("ib_next");
        phone.settle(800);
        assertEquals(VIDEO5S, text(phone, "tv_filename"));
        // Once the video has loaded the progress layout is hidden, and export is offered only for
        // photos.
        assertEquals(View.GONE, phone.view("layout_progress").getVisibility());
        assertEquals(View.GONE, phone.view("iv_export").getVisibility());
        phone.settle(1000);
        phone.click("ib_prev");
        phone.settle(800);
        assertEquals(PHOTO2, text(phone, "tv_filename"));

        // Download closes the player with result 2000 and hands back the SD-card url of the file
        // now shown.
        phone.click("ib_download");
        assertTrue(player.isFinishing());
        assertEquals(2000, shadowOf(player).getResultCode());
        assertEquals(Insta360Application.getSdcardUrl() + PHOTO2, shadowOf(player).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void cameraVideoPlaysPausesSeeksAndSetsTheVolume() throws Exception {
        Phone phone = cameraPhone();
        openCameraFile(phone, VIDEO10S, PHOTO1);
        Insta360PanoRenderer renderer = renderer(phone);

        assertEquals(View.GONE, phone.view("layout_progress").getVisibility());
        // A video starts playing as soon as it opens.
        assertTrue(renderer.getTextureHolder().getPlayerDelegate().isPlaying());
        assertTrue(text(phone, "tv_current_time").endsWith("/ 00:10"));

        phone.click("ib_play");
        assertFalse(renderer.getTextureHolder().getPlayerDelegate().isPlaying());
        // Seeking from the start to 80% resumes playback. 80% of 10 s is 8 s, and the pattern
        // accepts 06 to 09 to allow for the bar's edges and elapsed play.
        phone.drag("sb_progress", 0f, 0.5f, 0.8f, 0.5f);
        assertTrue(renderer.getTextureHolder().getPlayerDelegate().isPlaying());
        assertTrue(text(phone, "tv_current_time"), text(phone, "tv_current_time").matches("00:0[6-9] / 00:10"));

        phone.click("ib_voice");
        assertEquals(View.VISIBLE, phone.view("layout_voice").getVisibility());
        // Dragging the volume bar from the middle to its left end sets the music stream volume to
        // 0.
        phone.drag("sb_voice", 0.5f, 0.5f, 0f, 0.5f);
        AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Closing the volume panel brings the media controller back.
        phone.click("btn_close");
        assertEquals(View.GONE, phone.view("layout_voice").getVisibility());
        assertEquals(View.VISIBLE, phone.view("layout_media_controller").getVisibility());
    }

    @Test
    public void vrScreenForcesTheGyroAndTheGyroFollowsThePhone() throws Exception {
        Phone phone = cameraPhone();
        Activity player = openCameraFile(phone, PHOTO1);
        Insta360PanoRenderer renderer = renderer(phone);
        // Both controllers are looked up by tag so their enabled state can be checked after each
        // tap.
        GestureController touch = (GestureController) renderer.getControllerManager().getControllerByTag("GestureController");
        HeadTrackerController gyro = (HeadTrackerController) renderer.getControllerManager().getControllerByTag("HeadTrackerController");

        // VR mode splits the screen, hands control from touch to the gyro, disables the operate
        // button and locks the activity to landscape.
        phone.click("ib_screen");
        assertFalse(((DoubleScreen) renderer.getRenderScreen()).isSingle());
        assertFalse(touch.isEnabled());
        assertTrue(gyro.isEnabled());
        assertFalse(phone.view("ib_operate").isEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Quaternion before = renderer.getRenderModel().getOrientation().clone();
        // While the gyro is on, turning the phone moves the model's orientation.
        phone.turnTo(0f, 0.5f, 0f);
        assertNotEquals(before, renderer.getRenderModel().getOrientation());

        // A second tap goes back to a single screen and gives control back to touch.
        phone.click("ib_screen");
        assertTrue(((DoubleScreen) renderer.getRenderScreen()).isSingle());
        assertTrue(touch.isEnabled());
        assertFalse(gyro.isEnabled());

        // The operate button swaps touch for the gyro without leaving the single screen.
        phone.click("ib_operate");
        assertFalse(touch.isEnabled());
        assertTrue(gyro.isEnabled());
        assertTrue(((DoubleScreen) renderer.getRenderScreen()).isSingle());
    }

    @Test
    public void exportWritesTheChosenJpegsToPicturesAndTellsTheMediaScanner() throws Exception {
        Phone phone = cameraPhone();
        openCameraFile(phone, PHOTO1);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        phone.click("iv_export");
        // Both export kinds are chosen before confirming.
        phone.tap(phone.app.getString(R.string.export_stitched));
        phone.tap(phone.app.getString(R.string.export_little_star));
        phone.tap(phone.app.getString(R.string.confirm));
        phone.settle(1500);
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.info_message_save_album)));
        List<File> stitched = files(pictures, "Stitch_"), littleStars = files(pictures, "LittleStar_");
        assertEquals(1, stitched.size());
        assertEquals(1, littleStars.size());
        // Cutting off "Stitch_" (7 characters) and "LittleStar_" (11 characters) leaves the same
        // rest of the name, so both outputs come from one export.
        assertEquals(stitched.get(0).getName().substring(7), littleStars.get(0).getName().substring(11));
        // Pictures at most 800 high (a smaller photo keeps its size); the little star 2:1 at 800.
        int stitchedHeight = ImageIO.read(stitched.get(0)).getHeight();
        assertTrue(stitchedHeight > 0 && stitchedHeight <= 800);
        // The little star is 1600 × 800, a 2:1 picture at a height of 800.
        assertEquals(1600, ImageIO.read(littleStars.get(0)).getWidth());
        assertEquals(800, ImageIO.read(littleStars.get(0)).getHeight());
        List<String> scanned = new ArrayList<>();
        // Collects the paths of every media-scanner broadcast, so each written file must have been
        // announced with its own path as data.
        for (Intent intent : shadowOf(phone.app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                scanned.add(intent.getData().getPath());
            }
        }
        assertTrue(scanned.contains(stitched.get(0).getPath()));
        assertTrue(scanned.contains(littleStars.get(0).getPath()));

        // A little star alone: the stitched picture it is made from is not kept.
        phone.click("iv_export");
        phone.tap(phone.app.getString(R.string.export_little_star));
        phone.tap(phone.app.getString(R.string.confirm));
        phone.settle(1500);
        // After the second export there is still one stitched picture but two little stars.
        assertEquals(1, files(pictures, "Stitch_").size());
        assertEquals(2, files(pictures, "LittleStar_").size());
    }

    @Test
    public void usbFileAnswersItsScreenWith1000AndLocalFilesOfferNoDownload() throws Exception {
        Phone phone = cameraPhone();
        File usbDir = new File(phone.app.getCacheDir(), "usb");
        // The photo is copied from the camera into a usb folder in the cache, then opened with the
        // USB extras.
        File usbPhoto = fetch(PHOTO1, new File(usbDir, PHOTO1));
        Activity player = phone.start(new Intent(phone.app, PlayerActivity.class).putExtra("url", usbPhoto.getPath())
                .putExtra("isCacheFile", false).putExtra("isUsb", true).putExtra("usbDir", usbDir.getPath()).putExtra("mode", 0));
        phone.settle(800);
        phone.click("ib_download");
        // A USB file answers with 1000 and its local path instead of the camera url.
        assertEquals(1000, shadowOf(player).getResultCode());
        assertEquals(usbPhoto.getPath(), shadowOf(player).getResultIntent().getStringExtra("url"));

        // A cached file is downloaded already; another local file has no list to step through either.
        File cached = fetch(PHOTO2, new File(MediaCache.getCacheDir(), PHOTO2));
        phone.start(new Intent(phone.app, PlayerActivity.class).putExtra("url", cached.getPath())
                .putExtra("isCacheFile", true).putExtra("mode", 0));
        phone.settle(800);
        assertEquals(PHOTO2, text(phone, "tv_filename"));
        // For a cached file the download button stays visible but disabled.
        assertFalse(phone.view("ib_download").isEnabled());
        // Backs out of the cached player before the next one is started.
        phone.back();
        phone.start(new Intent(phone.app, PlayerActivity.class).putExtra("url", cached.getPath())
                .putExtra("isCacheFile", true).putExtra("isOtherMedia", true).putExtra("mode", 0));
        // With isOtherMedia set, download, prev and next are all hidden.
        for (String button : new String[]{"ib_download", "ib_prev", "ib_next"}) {
            assertEquals(button, View.GONE, phone.view(button).getVisibility());
        }
    }

    @Test
    public void missingPhotoFailsToLoadAndMissingVideoIsAPlayerError() throws Exception {
        Phone phone = cameraPhone();
        // A name the camera does not have: the load fails with an error toast, and the loading
        // text is still cleared.
        openCameraFile(phone, "IMG_19990101_000000.insp");
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.error_message_loading)));
        assertFalse(phone.texts().contains(phone.app.getString(R.string.loading)));
        phone.back();

        // Resets the toasts so the video checks cannot match toasts left from the photo.
        ShadowToast.reset();
        openCameraFile(phone, "VID_19990101_000000.insv");
        // A missing video produces both the player's file error and the general loading error.
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.file_error)));
        assertTrue(ShadowToast.showedToast(phone.app.getString(R.string.error_message_loading)));
    }

    // ------------------------------------------------------------ helpers

    /** The phone on the camera's Wi-Fi, the app pointed at the stand-in camera and started. */
    private static Phone cameraPhone() throws Exception {
        // Unlike the photo screen's setup, this does not wait for the link and settles for only
        // 300 ms.
        Phone phone = new Phone();
        phone.pointAtCamera("127.0.0.1");
        phone.launch();
        phone.connectedTo("insta12345");
        phone.settle(300);
        return phone;
    }

    /** Opens the first of the camera's files with the extras the camera files screen sets. */
    private static Activity openCameraFile(Phone phone, String... names) {
        // Each entry gets its name and the SD-card base url plus that name. The whole list travels
        // as panoMedias, which gives prev and next their order.
        ArrayList<PanoMedia> medias = new ArrayList<>();
        for (String name : names) {
            PanoMedia media = new PanoMedia();
            media.setName(name);
            media.setUrl(Insta360Application.getSdcardUrl() + name);
            medias.add(media);
        }
        Activity player = phone.start(new Intent(phone.app, PlayerActivity.class).putExtra("url", medias.get(0).getUrl())
                .putExtra("isCacheFile", false).putExtra("isUsb", false)
                .putParcelableArrayListExtra("panoMedias", medias).putExtra("mode", 0));
        // Gives the player 800 ms to load the first file before it is returned.
        phone.settle(800);
        return player;
    }

    private static Insta360PanoRenderer renderer(Phone phone) {
        // The surfaceView is a PanoramaView, and its renderer holds the model, controllers and
        // texture the tests inspect.
        return ((PanoramaView) phone.view("surfaceView")).getRenderer();
    }

    private static String text(Phone phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private static List<File> files(File dir, String prefix) {
        List<File> found = new ArrayList<>();
        File[] all = dir.listFiles();
        // listFiles returns null when the folder does not exist, and that case is treated as no
        // files.
        for (File file : all == null ? new File[0] : all) {
            // Only JPEGs with the given prefix count, so the Stitch_ and LittleStar_ outputs are
            // counted apart.
            if (file.getName().startsWith(prefix) && file.getName().endsWith(".jpg")) {
                found.add(file);
            }
        }
        return found;
    }

    /** Copies one of the camera's files, as the USB or cache screens would have it. */
    private static File fetch(String name, File to) throws Exception {
        // Creates the target folder first. Files.copy without REPLACE_EXISTING throws if the
        // target already exists, and try-with-resources closes the url stream.
        to.getParentFile().mkdirs();
        try (InputStream in = new URL(Insta360Application.getSdcardUrl() + name).openStream()) {
            Files.copy(in, to.toPath());
        }
        return to;
    }
}

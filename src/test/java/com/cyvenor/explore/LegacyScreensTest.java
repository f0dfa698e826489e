package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.ui.BasePanoramaRenderer;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The older viewers and players, each opened on a sample file of the stand-in camera the way its
 * caller (or `am start`) opens it, and its main action.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }
    /**
     * Three photos and one video from the camera's sdcard folder, named so that they sort by the
     * time in the name.
     */
    private static final String PHOTO1 = "IMG_20240101_100001.insp", PHOTO2 = "IMG_20240101_100002.insp",
            PHOTO3 = "IMG_20240101_100003.insp", VIDEO1 = "VID_20240101_110001.insv";
    /**
     * A new Phone is made for each test in setUp, and closePhones closes it afterwards.
     */
    private Phone phone;

    @Before
    public void setUp() throws IOException {
        phone = new Phone();
        // The folder is created before listing, because listFiles returns null for a missing
        // folder and the loop would then fail.
        File cache = new File(MediaCache.getCacheDir());
        cache.mkdirs();
        for (File file : cache.listFiles()) {
            file.delete();
        }
    }

    @Test
    public void cacheFilesOpenInTheirViewerAndDelete() throws IOException {
        cached(PHOTO1);
        cached(VIDEO1);
        Activity list = start("CacheFileActivity");
        assertTrue(phone.texts().containsAll(Arrays.asList(PHOTO1, VIDEO1)));

        // Positions come from the screen's own mediaList, so the taps do not depend on sort order;
        // settle(500) after each back lets the list resume before the next tap.
        phone.item(position(list, VIDEO1), false);
        assertEquals("IjkMediaPlayerVideoActivity", phone.top().getClass().getSimpleName());
        phone.back();
        phone.settle(500);
        phone.item(position(list, PHOTO1), false);
        assertEquals("ImageActivity", phone.top().getClass().getSimpleName());
        phone.back();
        phone.settle(500);

        phone.menu("action_choice");
        // After action_choice, this tap picks PHOTO1 as the file tv_delete removes, instead of
        // opening it.
        phone.item(position(list, PHOTO1), false);
        phone.click("tv_delete");
        phone.tap("OK");
        assertFalse(new File(MediaCache.getCacheDir(), PHOTO1).exists());
        assertFalse(phone.texts().contains(PHOTO1));
        assertTrue(phone.texts().contains(VIDEO1));
    }

    @Test
    public void imageViewerStepsThroughPhotosAndReturnsTheCameraPhotoToDownload() throws IOException {
        phone.pointAtCamera("127.0.0.1");
        cached(PHOTO1);
        cached(PHOTO2);
        start("ImageActivity", "url", cachePath(PHOTO1));
        // Starting from a cached photo, ib_next moves to the next cached one, PHOTO2.
        phone.click("ib_next");
        assertEquals(PHOTO2, text("tv_filename"));
        assertEquals(cachePath(PHOTO2), shownFile("renderer"));
        phone.click("ib_screen");
        assertFalse(renderer("renderer").isSingleScreen());
        phone.back();

        // PHOTO2 is removed from the cache, so in the camera-file case below it can only be shown
        // from the preview folder.
        new File(cachePath(PHOTO2)).delete();
        String url = "http://127.0.0.1:8000/sdcard/" + PHOTO3;
        Intent intent = intent("ImageActivity", "url", url).putExtra("isCacheFile", false)
                .putStringArrayListExtra("imageNames", new ArrayList<>(Arrays.asList(PHOTO3, PHOTO2, PHOTO1)));
        Activity viewer = phone.start(intent);
        assertEquals(url, shownFile("renderer"));
        // The name list is PHOTO3, PHOTO2, PHOTO1, starting at PHOTO3 (index 0). The first ib_prev
        // lands on PHOTO1 (index 2), which is still cached and so has no download listener. The
        // second reaches PHOTO2 (index 1), which is shown from MediaCache.PREVIEW_DIR after the
        // 1000 ms settle.
        phone.click("ib_prev");
        assertFalse("the cached photo has no download", phone.view("ib_download").hasOnClickListeners());
        phone.click("ib_prev");
        phone.settle(1000);
        assertEquals(MediaCache.PREVIEW_DIR + PHOTO2, shownFile("renderer"));
        phone.click("ib_download");
        assertTrue(viewer.isFinishing());
        // Download finishes the viewer with result code 2000 and the camera URL of the shown
        // photo, which leaves the download to the caller.
        assertEquals(2000, shadowOf(viewer).getResultCode());
        assertEquals("http://127.0.0.1:8000/sdcard/" + PHOTO2, shadowOf(viewer).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void localPhotoViewerSwitchesGyroscopeAndVrScreen() throws IOException {
        cached(PHOTO1);
        start("LocalImageActivity", "url", cachePath(PHOTO1));
        assertEquals(PHOTO1, text("tv_filename"));
        assertEquals(cachePath(PHOTO1), shownFile("renderer"));
        // Touch mode starts off and ib_operate turns it on; once the VR screen is on, ib_operate
        // is disabled.
        assertFalse(renderer("renderer").isTouchMode());
        phone.click("ib_operate");
        assertTrue(renderer("renderer").isTouchMode());
        phone.click("ib_screen");
        assertFalse(renderer("renderer").isSingleScreen());
        assertFalse(phone.view("ib_operate").isEnabled());
    }

    @Test
    public void stitchedPhotoViewerTurnsToVrScreen() throws IOException {
        cached(PHOTO1);
        start("StitchImageActivity", "url", cachePath(PHOTO1));
        assertEquals(cachePath(PHOTO1), shownFile("renderer"));
        phone.click("ib_screen");
        assertFalse(renderer("renderer").isSingleScreen());
        assertFalse(renderer("renderer").isTouchMode());
    }

    @Test
    public void videoPlayerPlaysPausesAndSeeks() throws IOException {
        cached(VIDEO1);
        Activity player = start("SphereVideoActivity", "url", cachePath(VIDEO1));
        phone.click("ib_controller");
        BasePanoramaRenderer renderer = renderer("player");
        assertTrue(renderer.isPlaying());
        seek(player, 60);
        // A seek to 60 must land at six tenths of the duration or later; for a 10000 ms video that
        // means at least 6000 ms.
        assertTrue(renderer.getCurrentPosition() >= renderer.getDuration() * 6 / 10);
        phone.click("ib_controller");
        assertFalse(renderer.isPlaying());
    }

    @Test
    public void ijkVideoPlayerPlaysOnceReadyAndPauses() throws IOException {
        cached(VIDEO1);
        start("IjkMediaPlayerVideoActivity", "url", cachePath(VIDEO1));
        // mediaPlayer is a private field of the screen, read by reflection.
        IjkMediaPlayer player = ReflectionHelpers.getField(phone.top(), "mediaPlayer");
        assertTrue(player.isPlaying());
        String shown = text("tv_current_time");
        // 1100 ms is just over one second, enough for the shown time to change while the video
        // plays.
        phone.settle(1100);
        assertNotEquals(shown, text("tv_current_time"));
        phone.click("ib_controller");
        assertFalse(player.isPlaying());
    }

    @Test
    public void ijkVideoPlayer2PlaysOnPlayAndSwitchesGyroscope() throws IOException {
        cached(VIDEO1);
        start("IjkMediaPlayerVideo2Activity", "url", cachePath(VIDEO1));
        phone.settle(500);
        BasePanoramaRenderer renderer = renderer("player");
        assertFalse(renderer.isPlaying());
        phone.click("ib_controller");
        assertTrue(renderer.isPlaying());
        assertFalse(renderer.isTouchMode());
        phone.click("ib_operate");
        assertTrue(renderer.isTouchMode());
        Activity screen = phone.top();
        // With this flag, Robolectric's unbindService throws IllegalArgumentException for a
        // connection that is not bound; the assert shows that back still destroys the screen when
        // that happens.
        shadowOf(phone.app).setUnbindServiceShouldThrowIllegalArgument(true); // as a phone does for an unbound connection
        phone.back();
        assertTrue(screen.isDestroyed());

        // A video that is only on the camera streams at once, with the loading spinner while it buffers.
        phone.pointAtCamera("127.0.0.1");
        // This file was never cached in the test, so the player is given the camera URL and
        // streams it.
        start("IjkMediaPlayerVideo2Activity", "url", "http://127.0.0.1:8000/sdcard/VID_20240101_110002.insv");
        assertTrue(renderer("player").isPlaying());
        assertEquals(View.VISIBLE, phone.view("pb_buffer").getVisibility());
    }

    @Test
    public void stitchedVideoPlayerPlaysAndTurnsToVrScreen() throws IOException {
        cached(VIDEO1);
        start("IjkMediaPlayerStitchVideoActivity", "url", cachePath(VIDEO1));
        IjkMediaPlayer player = ReflectionHelpers.getField(phone.top(), "mediaPlayer");
        assertTrue(player.isPlaying());
        phone.click("ib_screen");
        assertFalse(renderer("renderer").isSingleScreen());
        assertFalse(phone.view("ib_operate").isEnabled());
    }

    @Test
    public void mediaPlayerVideoPlaysAndPauses() throws IOException {
        cached(VIDEO1);
        start("MediaPlayerVideoActivity", "url", cachePath(VIDEO1));
        MediaPlayer player = ReflectionHelpers.getField(phone.top(), "mediaPlayer");
        assertTrue(player.isPlaying());
        phone.click("btn_controller");
        assertFalse(player.isPlaying());
    }

    @Test
    public void mediaPlayerVideoOutsideTheCacheStaysOnNext() throws IOException {
        // The video sits in the app's own cache dir, outside MediaCache, and iv_next must leave
        // playback running on it.
        File video = new File(phone.app.getCacheDir(), VIDEO1);
        fetch(VIDEO1, video);
        start("MediaPlayerVideoActivity", "url", video.getPath());
        phone.click("iv_next");
        MediaPlayer player = ReflectionHelpers.getField(phone.top(), "mediaPlayer");
        assertTrue(player.isPlaying());
    }

    @Test
    public void vrPlayerPlaysAndTurnsToTheDoubleScreen() throws IOException {
        cached(VIDEO1);
        // A name with a dot is used as the full class name, which reaches screens outside the ui
        // package.
        start("com.cyvenor.instasdk.vr.DoubleSphereVRActivity", "url", cachePath(VIDEO1));
        MediaPlayer player = ReflectionHelpers.getField(phone.top(), "mediaPlayer");
        assertTrue(player.isPlaying());
        phone.click("btn_screen");
        assertFalse(renderer("sphereRenderer").isSingleScreen());
        assertFalse(phone.view("btn_operate").isEnabled());
    }

    @Test
    public void panoramaVideoPlaysAndTurnsToVrScreen() throws IOException {
        cached(VIDEO1);
        start("com.cyvenor.instasdk.vr.VideoActivity", "url", cachePath(VIDEO1));
        assertTrue(renderer("renderer").isPlaying());
        phone.click("ib_screen");
        assertFalse(renderer("renderer").isSingleScreen());
        assertFalse(renderer("renderer").isTouchMode());
        phone.click("ib_controller");
        assertFalse(renderer("renderer").isPlaying());
    }

    @Test
    public void otgScreenListsTheUsbCardAndCopiesATappedFile() throws IOException {
        File photo = new File(phone.app.getCacheDir(), PHOTO1);
        fetch(PHOTO1, photo);
        // The photo is fetched into the app cache dir first, then offered as the file on the
        // camera's USB card.
        phone.plugsCameraOverUsb(photo);
        start("CameraOtgActivity");
        phone.click("btn_load");
        // btn_load is clicked twice, yet the list must still hold the file once, under its
        // lower-case name; tapping it copies the file into MediaCache under that lower-case name.
        phone.click("btn_load");
        String name = PHOTO1.toLowerCase();
        assertTrue(phone.texts().contains(name));
        assertEquals(1, ((ListView) phone.view("listView")).getCount());
        phone.item(0, false);
        assertTrue(new File(MediaCache.getCacheDir(), name).exists());
    }

    // ------------------------------------------------------------ helpers

    private Activity start(String screen, String... extras) {
        return phone.start(intent(screen, extras));
    }

    private Intent intent(String screen, String... extras) {
        // A bare name gets the ui package as prefix, for example ImageActivity becomes
        // com.cyvenor.explore.ui.ImageActivity, while any name with a dot is used as given.
        String name = screen.contains(".") ? screen : "com.cyvenor.explore.ui." + screen;
        Intent intent = new Intent().setClassName(phone.app, name);
        // Extras are read as key and value pairs; the loop needs i + 1 inside the array, so a
        // trailing key without a value is dropped, and three strings give one extra.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** A sample file of the stand-in camera, fetched into the cache of downloaded files. */
    private static void cached(String name) throws IOException {
        fetch(name, new File(MediaCache.getCacheDir(), name));
    }

    private static void fetch(String name, File file) throws IOException {
        // REPLACE_EXISTING lets the same name be fetched again over an old copy, and
        // try-with-resources closes the stream even if the copy fails.
        try (InputStream in = new URL("http://127.0.0.1:8000/sdcard/" + name).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The user drags the progress bar to percent. */
    private void seek(Activity player, int percent) {
        DiscreteSeekBar bar = (DiscreteSeekBar) phone.view("sb_progress");
        // The player screen itself is cast to the listener; the calls copy a drag in order: start
        // tracking, set progress, report the change as from the user, then stop tracking.
        DiscreteSeekBar.OnProgressChangeListener listener = (DiscreteSeekBar.OnProgressChangeListener) player;
        listener.onStartTrackingTouch(bar);
        bar.setProgress(percent);
        listener.onProgressChanged(bar, percent, true);
        listener.onStopTrackingTouch(bar);
        // settle(300) gives the seek time to reach the player before the caller reads the
        // position.
        phone.settle(300);
    }

    private static String cachePath(String name) {
        // The cache dir string is joined to the name directly, the same form these tests pass in
        // the url extra and compare against shownFile.
        return MediaCache.getCacheDir() + name;
    }

    private static int position(Activity list, String name) {
        // mediaList is private to the list screen; an unknown name throws AssertionError, so the
        // test fails naming the file instead of tapping a wrong row.
        java.util.List<?> media = ReflectionHelpers.getField(list, "mediaList");
        for (int i = 0; i < media.size(); i++) {
            if (name.equals(((com.cyvenor.explore.model.PanoMedia) media.get(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private BasePanoramaRenderer renderer(String field) {
        return ReflectionHelpers.getField(phone.top(), field);
    }

    private String shownFile(String field) {
        // getData is cast to String, so the renderer's current source must hold a path or URL
        // string for this to work.
        return (String) renderer(field).getSourceManager().getCurrentSource().getData();
    }
}

package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.ui.BasePanoramaRenderer;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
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

/**
 * The older viewers and players, each opened on a sample file of the stand-in camera the way its
 * caller (or `am start`) opens it, and its main action.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {
    private static final String PHOTO1 = "IMG_20240101_100001.insp", PHOTO2 = "IMG_20240101_100002.insp",
            PHOTO3 = "IMG_20240101_100003.insp", VIDEO1 = "VID_20240101_110001.insv", VIDEO2 = "VID_20240101_110002.insv";
    private Phone phone;

    @Before
    public void setUp() throws IOException {
        phone = new Phone();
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

        phone.item(position(list, VIDEO1), false);
        assertEquals("IjkMediaPlayerVideoActivity", phone.top().getClass().getSimpleName());
        phone.back();
        phone.settle(500);
        phone.item(position(list, PHOTO1), false);
        assertEquals("ImageActivity", phone.top().getClass().getSimpleName());
        phone.back();
        phone.settle(500);

        phone.menu("action_choice");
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
        phone.click("ib_next");
        assertEquals(PHOTO2, text("tv_filename"));
        assertEquals(cachePath(PHOTO2), shownFile());
        phone.click("ib_screen");
        assertFalse(renderer().isSingleScreen());
        phone.back();

        new File(cachePath(PHOTO2)).delete();
        String url = "http://127.0.0.1:8000/sdcard/" + PHOTO3;
        Intent intent = intent("ImageActivity", "url", url).putExtra("isCacheFile", false)
                .putStringArrayListExtra("imageNames", new ArrayList<>(Arrays.asList(PHOTO3, PHOTO2)));
        Activity viewer = phone.start(intent);
        assertEquals(url, shownFile());
        phone.click("ib_next");
        phone.settle(1000);
        assertEquals(MediaCache.PREVIEW_DIR + PHOTO2, shownFile());
        phone.click("ib_download");
        assertTrue(viewer.isFinishing());
        assertEquals(2000, shadowOf(viewer).getResultCode());
        assertEquals(url, shadowOf(viewer).getResultIntent().getStringExtra("url"));
    }

    // ------------------------------------------------------------ helpers

    private Activity start(String screen, String... extras) {
        return phone.start(intent(screen, extras));
    }

    private Intent intent(String screen, String... extras) {
        String name = screen.contains(".") ? screen : "com.cyvenor.explore.ui." + screen;
        Intent intent = new Intent().setClassName(phone.app, name);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** A sample file of the stand-in camera, fetched into the cache of downloaded files. */
    private static File cached(String name) throws IOException {
        File file = new File(MediaCache.getCacheDir(), name);
        try (InputStream in = new URL("http://127.0.0.1:8000/sdcard/" + name).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static String cachePath(String name) {
        return MediaCache.getCacheDir() + name;
    }

    private static int position(Activity list, String name) {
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

    private BasePanoramaRenderer renderer() {
        return ReflectionHelpers.getField(phone.top(), "renderer");
    }

    private String shownFile() {
        return (String) renderer().getSourceManager().getCurrentSource().getData();
    }
}

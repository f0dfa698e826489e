/*
 * Tests the app's handling of camera storage mounted on the phone as a volume. plugInAndLaunch
 * mounts the volume, optionally writes an extra image onto it, points the app at the local camera
 * and launches; it sets the phone and volume fields used by each test. openUsbFiles taps home's
 * camera-file button and requires UsbActivity on top. listed reduces the visible texts to media
 * file names, so the assertions compare the on-screen list with CARD. closePhones closes all
 * phones after each test.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cyvenor.explore.support.MediaCache;
import com.cyvenor.explore.ui.MainActivity;
import com.cyvenor.explore.ui.PlayerActivity;
import com.cyvenor.explore.ui.UsbActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The camera's storage over USB: a mounted volume holding .insta360, opened from the
 * home screen; its list, playing, copying into the cache, deleting, and the volume going away.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbFilesTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }
    /**
     * The file names the list is expected to show, in on-screen order; tests refer to files by
     * their index here.
     */
    private static final List<String> CARD = Arrays.asList("VID_20240101_110002.insv", "VID_20240101_110001.insv",
            "IMG_20240101_100003.insp", "IMG_20240101_100002.insp", "IMG_20240101_100001.insp");

    private Phone phone;
    private File volume;

    /** From the launcher with the camera's storage plugged in; extra is written onto the volume first. */
    private void plugInAndLaunch(String extra) throws Exception {
        phone = new Phone();
        volume = phone.mountCameraStorage();
        if (extra != null) {
            // A plain 400 by 300 JPEG saved under the given name. The test that passes a name
            // expects the not-panorama prompt for it.
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(volume, extra));
        }
        phone.pointAtCamera("127.0.0.1");
        phone.launch();
        phone.settle(500);
    }

    private void openUsbFiles() {
        phone.click("btn_camera_file");
        assertTrue(phone.top() instanceof UsbActivity);
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (String text : phone.texts()) {
            // Lowercasing lets an upper-case extension such as .INSP count as well.
            if (text.toLowerCase().endsWith(".insp") || text.toLowerCase().endsWith(".insv")) {
                names.add(text);
            }
        }
        return names;
    }

    private String string(int id) {
        return phone.app.getString(id);
    }

    @Test
    public void homeOpensTheVolumesFilesAndPlaysATappedOne() throws Exception {
        plugInAndLaunch(null);

        // With the volume mounted, the camera button only shows the USB tip and home stays on top.
        phone.click("btn_camera");
        assertEquals(Arrays.asList(string(R.string.tips_connected_usb)), phone.newToasts());
        assertTrue(phone.top() instanceof MainActivity);

        openUsbFiles();
        // The file screen receives the volume path as usbDir.
        assertEquals(volume.getPath(), phone.top().getIntent().getStringExtra("usbDir"));
        assertEquals(CARD, listed());

        phone.item(1, false);
        assertTrue(phone.settleUntil(() -> phone.top() instanceof PlayerActivity, 10000));
        Bundle extras = phone.top().getIntent().getExtras();
        // Tapping row 1 plays CARD.get(1) directly from the volume: the url is the volume path
        // plus the name, isUsb is true and isCacheFile is false.
        assertEquals(volume.getPath() + "/" + CARD.get(1), extras.getString("url"));
        assertTrue(extras.getBoolean("isUsb"));
        assertFalse(extras.getBoolean("isCacheFile"));
        assertEquals(volume.getPath(), extras.getString("usbDir"));
    }

    @Test
    public void copiesOneFileIntoTheCacheDeletesAnotherAndPullRefreshes() throws Exception {
        plugInAndLaunch(null);
        openUsbFiles();

        // A long press opens the row's menu. Download copies the file into the MediaCache
        // directory, and the copy must match the source byte for byte.
        phone.item(2, true);
        phone.tap(string(R.string.download));
        File cached = new File(MediaCache.getCacheDir(), CARD.get(2));
        assertTrue(phone.settleUntil(() -> phone.texts().contains(string(R.string.downloaded)), 10000));
        assertArrayEquals(Files.readAllBytes(new File(volume, CARD.get(2)).toPath()), Files.readAllBytes(cached.toPath()));

        phone.item(3, true);
        phone.tap(string(R.string.delete));
        phone.tap(string(R.string.confirm));
        // Deleting row 3 removes the file from the volume, and the list drops it without a
        // refresh.
        assertFalse(new File(volume, CARD.get(3)).exists());
        assertEquals(Arrays.asList(CARD.get(0), CARD.get(1), CARD.get(2), CARD.get(4)), listed());
        assertEquals(Arrays.asList(string(R.string.delete_successful)), phone.newToasts());

        // CARD.get(0) is removed behind the app's back, so only the pull to refresh makes the list
        // drop it.
        assertTrue(new File(volume, CARD.get(0)).delete());
        phone.pull("swipeRefreshLayout");
        assertEquals(Arrays.asList(CARD.get(1), CARD.get(2), CARD.get(4)), listed());
    }

    @Test
    public void aFileThatIsNotAPanoramaIsPlayedOnlyAfterTheUserAgrees() throws Exception {
        plugInAndLaunch("IMG_20240102_090000.INSP");
        openUsbFiles();
        // The upper-case extra file is listed first.
        assertEquals("IMG_20240102_090000.INSP", listed().get(0));

        phone.item(0, false);
        assertTrue(phone.texts().contains(string(R.string.not_pano)));
        // The tap only raises the not-panorama prompt; the player opens after confirm.
        assertTrue(phone.top() instanceof UsbActivity);

        phone.tap(string(R.string.confirm));
        assertTrue(phone.settleUntil(() -> phone.top() instanceof PlayerActivity, 10000));
    }

    @Test
    public void volumeRemovedWhileOpenSendsTheUserHome() throws Exception {
        plugInAndLaunch(null);
        openUsbFiles();

        // Pulling the storage while the file list is open raises the disconnected message, whose
        // back-home button returns to MainActivity.
        phone.unmountCameraStorage();
        assertTrue(phone.settleUntil(() -> phone.texts().contains(string(R.string.disconnected_usb)), 10000));
        phone.tap(string(R.string.back_home));
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void copyOfAFileGoneFromTheVolumeLeavesNothingInTheCache() throws Exception {
        plugInAndLaunch(null);
        openUsbFiles();
        // The file is deleted before the copy, so the copy has no source.
        assertTrue(new File(volume, CARD.get(2)).delete());

        phone.item(2, true);
        phone.tap(string(R.string.download));
        phone.settle(500);

        // Neither a partial file in the cache nor the downloaded label may remain, and the screen
        // stays on UsbActivity.
        assertFalse(new File(MediaCache.getCacheDir(), CARD.get(2)).exists());
        assertFalse(phone.texts().contains(string(R.string.downloaded)));
        assertTrue(phone.top() instanceof UsbActivity);
    }
}

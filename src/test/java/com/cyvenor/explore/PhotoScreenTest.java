package com.cyvenor.explore;

import android.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenor.explore.ui.TakePhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The photo screen, opened from home's camera button against the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }

    /** The app at home, joined to the camera's Wi-Fi. */
    static Phone home() throws Exception {
        Phone phone = new Phone();
        // The camera address is set before launch so the app talks to this camera from its first
        // request.
        phone.pointAtCamera("127.0.0.1");
        phone.launch();
        phone.connectedTo("insta12345");
        // Waits for the link before settling, so the home screen has reacted to the connection
        // before any test taps it.
        phone.untilLinked();
        phone.settle(500);
        return phone;
    }

    static Phone open(Phone phone, String button) {
        // The current top activity is kept so the wait can tell when the click has brought a new
        // screen forward. The 10 s bound stops a failed navigation from hanging, and the 2.5 s
        // settle gives the new screen time to send its opening commands.
        Activity from = phone.top();
        phone.click(button);
        phone.settleUntil(() -> phone.top() != from, 10000);
        phone.settle(2500);
        return phone;
    }

    static boolean sent(Phone phone, String line) {
        // Callers pass the whole command text with escaped quotes, e.g. {"cmd":"takePhoto"}.
        return phone.camera.received().contains(line);
    }

    @Test
    public void opensWithPreviewAndShoots() throws Exception {
        Phone phone = open(home(), "btn_camera");

        assertTrue(phone.top() instanceof TakePhotoActivity);
        // These are the commands the screen sends as it opens. The command name is the assertion
        // message, so a failure names the one that was missing.
        for (String cmd : new String[]{"querySDCard", "listFile", "queryState", "startPreview"}) {
            assertTrue(cmd, sent(phone, "{\"cmd\":\"" + cmd + "\"}"));
        }
        List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.contains("Photos: 3") && texts.contains("80%"));
        // The placeholder text is gone only once the preview has started playing.
        assertFalse("the preview played", texts.contains("Starting preview…"));

        // While the preview runs, the shutter sends realtimeSnapshot and the count goes from 3 to
        // 4.
        phone.click("iv_take_photo");
        assertTrue(phone.settleUntil(() -> phone.texts().contains("Photos: 4"), 10000));
        assertTrue(sent(phone, "{\"cmd\":\"realtimeSnapshot\"}"));

        // With the preview closed and the camera back in mode 0, the same button sends takePhoto
        // instead and the count reaches 5.
        phone.click("iv_close_preview");
        assertTrue(phone.settleUntil(() -> phone.camera.mode() == 0, 10000));
        phone.settle(300);
        // Drains toasts shown so far so the later check counts only those from this one shot.
        phone.newToasts();
        phone.click("iv_take_photo");
        assertTrue(phone.settleUntil(() -> phone.texts().contains("Photos: 5"), 10000));
        phone.settle(500);
        assertEquals("one toast for one photo", "[Photo taken]", phone.newToasts().toString());
        assertTrue(sent(phone, "{\"cmd\":\"takePhoto\"}"));
    }

    @Test
    public void manualShutterAndIsoReachTheCameraAndAreStoredForPhotos() throws Exception {
        Phone phone = open(home(), "btn_camera");

        // Manual exposure is switched on before the wheels are dragged.
        phone.click("sw_exposure");
        phone.settle(500);
        // Dragging each wheel by -56 lands on the values asserted below: shutter 480 and gain 500.
        phone.drag("wv_shutter", -56);
        phone.drag("wv_iso", -56);

        assertTrue(sent(phone, "{\"cmd\":\"setCamera\",\"data\":{\"property\":\"exposure_auto\",\"index\":0,\"value\":1}}"));
        assertTrue(sent(phone, "{\"cmd\":\"setCamera\",\"data\":{\"property\":\"shutter\",\"index\":0,\"value\":480}}"));
        assertTrue(sent(phone, "{\"cmd\":\"setCamera\",\"data\":{\"property\":\"gain\",\"index\":1,\"value\":500}}"));
        // Index 0 holds the photo settings. Index 1 keeps 400, so the manual values are stored
        // only for photos.
        assertEquals(480, Insta360Application.getShutter(0));
        assertEquals(500, Insta360Application.getGain(0));
        assertEquals("the video settings keep theirs", 400, Insta360Application.getShutter(1));
    }

    @Test
    public void fullOrMissingCardIsReported() throws Exception {
        Phone phone = home();
        // Capacity is set to 0 before the screen opens, so the full-card message comes from the
        // opening query.
        phone.camera.setCapacity(0);
        open(phone, "btn_camera");
        assertTrue(phone.texts().contains("The SD card is full"));

        phone.tap("Back");
        // 8L << 30 is 8 × 2^30 bytes. This lets the second opening pass the capacity check.
        phone.camera.setCapacity(8L << 30);
        open(phone, "btn_camera");
        // The card is removed only after the screen is open, so the message must come from a later
        // state update.
        phone.camera.setSdcardInserted(false);
        assertTrue(phone.settleUntil(() -> phone.texts().contains("No SD card in the camera"), 10000));
    }

    @Test
    public void failedShotIsToasted() throws Exception {
        Phone phone = open(home(), "btn_camera");
        phone.click("iv_close_preview");
        assertTrue(phone.settleUntil(() -> phone.camera.mode() == 0, 10000));
        phone.settle(300);
        // Only takePhoto fails, and the count staying at 3 shows that a failed shot adds nothing.
        phone.camera.failWith("takePhoto", "");
        phone.newToasts();

        phone.click("iv_take_photo");

        assertTrue(phone.toastShows("The photo failed", 5000));
        assertTrue(phone.texts().contains("Photos: 3"));
    }
}

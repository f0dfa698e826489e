/*
 * Exercises the recording screen using the home, open and sent helpers from PhotoScreenTest. The
 * first test sets resolution and bitrate by dragging the wheels and records. It checks the
 * commands and their order sent to the camera, the running timer, that leaving is refused while
 * recording, a failed and then successful stop, and a return home. The second test checks the
 * messages for low capacity and for the camera's start refusals. closePhones closes all phones
 * after each test.
 */
package com.cyvenor.explore;

import static com.cyvenor.explore.PhotoScreenTest.home;
import static com.cyvenor.explore.PhotoScreenTest.open;
import static com.cyvenor.explore.PhotoScreenTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenor.explore.ui.MainActivity;
import com.cyvenor.explore.ui.TakeRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

/**
 * The video screen, opened from home's record button against the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }

    @Test
    public void recordsWithTheChosenResolutionAndBitrate() throws Exception {
        Phone phone = open(home(), "btn_record");
        assertTrue(phone.top() instanceof TakeRecordActivity);
        assertTrue(sent(phone, "{\"cmd\":\"startRecordPreview\"}"));
        assertFalse("the preview plays: " + phone.texts(), phone.texts().contains("Starting preview…"));

        phone.drag("wv_resolution", -123); // one label: the widest label and a gap, here 123 px
        phone.drag("wv_bitrate", 112);
        phone.click("sw_exposure"); // manual exposure
        phone.settle(500);
        // The count taken here limits the order check to messages caused by the record tap.
        int sentBefore = phone.camera.received().size();
        phone.click("iv_take_record");
        phone.settle(2500);
        // Each message is reduced to its property name. Messages without a property stay whole,
        // and all are joined by spaces so the sequence can be searched.
        String order = phone.camera.received().subList(sentBefore, phone.camera.received().size()).stream()
                .map(line -> line.replaceAll(".*\"property\":\"(\\w+)\".*", "$1")).collect(Collectors.joining(" "));
        assertTrue("the brightness waits until the manual settings are in: " + order, order.contains("gain gain contrast"));

        assertTrue(sent(phone, "{\"cmd\":\"stopRecordPreview\"}"));
        // 1360 by 1360 and 8000000 are the values the two drags above selected.
        assertTrue(sent(phone, "{\"cmd\":\"startRecord\",\"data\":{\"recordWidth\":1360,\"recordHeight\":1360,\"bitrate\":8000000}}"));
        // The camera's mode must read 2 once recording has started.
        assertEquals(2, phone.camera.mode());
        // After the 2.5 s settle the timer must show between 00:01 and 00:09.
        assertTrue("the timer runs: " + phone.texts(), phone.texts().stream().anyMatch(t -> t.matches("00:0[1-9]")));
        assertFalse("recording: " + phone.texts(), phone.texts().contains("Stopping preview…"));

        phone.newToasts();
        // Back while recording only raises a toast; toasts were drained above so that one is the
        // only one.
        phone.back();
        assertEquals("[Stop recording first]", phone.newToasts().toString());

        // The camera refuses stopRecord, so the first stop attempt fails with a toast.
        phone.camera.failWith("stopRecord", "");
        phone.click("iv_take_record");
        assertTrue(phone.toastShows("Recording could not be stopped", 10000));

        // After failWith with empty arguments the stop goes through, and the count rises to 3
        // videos.
        phone.camera.failWith("", "");
        phone.click("iv_take_record");
        assertTrue("the new video is counted", phone.settleUntil(() -> phone.texts().contains("Videos: 3"), 10000));
        phone.settle(1500);
        assertFalse("the preview plays again: " + phone.texts(), phone.texts().contains("Starting preview…"));
        phone.back();
        assertTrue(phone.settleUntil(() -> phone.top() instanceof MainActivity, 5000));
    }

    @Test
    public void startRefusalsAndLowSpaceAreReported() throws Exception {
        Phone phone = home();
        // 100L << 20 is 104857600 bytes, which the screen reports as a full SD card on opening.
        phone.camera.setCapacity(100L << 20);
        open(phone, "btn_record");
        assertTrue(phone.texts().contains("The SD card is full"));
        phone.tap("Back");
        assertTrue(phone.top() instanceof MainActivity);

        // 8L << 30 is 8589934592 bytes, enough for the screen to open normally.
        phone.camera.setCapacity(8L << 30);
        open(phone, "btn_record");
        // A drag of 0 pixels is a tap on the preview surface.
        phone.drag("video_surfaceView", 0);
        phone.click("iv_close_preview"); // from now on the screen opens without preview
        phone.drag("video_surfaceView", 0);
        String[][] refusals = {{"sdcard not enough", "The SD card is full"},
                {"sdcard not supported", "The SD card has an error"}};
        for (String[] refusal : refusals) {
            // Each camera refusal text must map to its own on-screen message. Back leaves the
            // screen, and it is reopened for the next round.
            phone.camera.failWith("startRecord", refusal[0]);
            phone.click("iv_take_record");
            assertTrue(refusal[0], phone.settleUntil(() -> phone.texts().contains(refusal[1]), 10000));
            phone.tap("Back");
            open(phone, "btn_record");
        }
    }
}

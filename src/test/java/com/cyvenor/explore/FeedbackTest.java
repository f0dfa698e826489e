/*
 * Exercises feedback from settings. The log screen fetches the camera's recent logs, then the form
 * posts the feedback and uploads those logs to phone.outside. The error paths show a toast or a
 * retry button. Both tests start from openFeedback. standInsAsDefault resets the camera and starts
 * the outside servers after each test, which matters because one test deletes the camera's logs
 * and stops the servers.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.cyvenor.explore.ui.CameraLogActivity;
import com.cyvenor.explore.ui.FeedbackActivity;
import com.cyvenor.explore.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.CameraStandIn;
import standin.OutsideServers;

/**
 * Feedback: the camera's logs of the last 7 days are listed and downloaded from the camera, the
 * form is submitted and the logs uploaded to the outside servers; the form's checks, Wi-Fi off,
 * no logs on the camera and no network.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void standInsAsDefault() throws Exception {
        Phone.closeAll();
        CameraStandIn.start().reset();
        OutsideServers.start();
    }

    private static Phone openFeedback() throws Exception {
        Phone phone = SettingsTest.openSettings();
        // Row 6 of the settings list opens the feedback screen.
        phone.item(6, false);
        assertTrue(phone.top() instanceof FeedbackActivity);
        return phone;
    }

    @Test
    public void feedbackIsSubmittedWithTheCameraLogs() throws Exception {
        Phone phone = openFeedback();
        // Earlier uploads are removed first, so the file checks at the end see only what this run
        // uploaded.
        for (File old : phone.outside.uploadedLogs().listFiles()) {
            old.delete();
        }
        phone.click("btn_upload_log");
        assertTrue(phone.settleUntil(() -> phone.top() instanceof CameraLogActivity, 10000));
        // 3/3 counts the fetched logs: the camera holds four, and the one from 12 days ago falls
        // outside the seven-day window.
        assertTrue(phone.texts().toString(), phone.settleUntil(() -> phone.texts().contains("Downloading logs 3/3"), 10000));
        assertTrue(phone.view("btn_next").isEnabled());
        phone.click("btn_next");
        // The size text comes from the exact bytes of the three fetched sample logs, so changing
        // those files changes this string.
        assertTrue(phone.texts().toString(), phone.texts().contains("Logs ready (126.00B)"));

        phone.type("et_contact_info", "13800138000");
        phone.type("et_feedback", "The stitching line shows");
        phone.click("btn_submit");
        assertTrue(phone.toastShows("Success", 10000));

        List<String> posts = phone.outside.posts();
        // The last two posts are joined because the form and the log upload go out as separate
        // requests, and the checks do not depend on which came first.
        String feedback = posts.get(posts.size() - 2) + posts.get(posts.size() - 1);
        assertTrue(feedback, feedback.contains("/Home/Index/feedback4k"));
        assertTrue(feedback, feedback.contains("content=The stitching line shows"));
        assertTrue(feedback, feedback.contains("serial_number=CAM20240001"));
        assertTrue(feedback, feedback.contains("/Home/Index/uploadCameraLog"));
        // Six days back rather than seven, because today counts as one of the seven days. Names
        // are compared as strings that begin with yyyyMMdd, so a log from 5 days ago sorts at or
        // after weekAgo and must be uploaded, while one from 12 days ago sorts before it and must
        // not be.
        String weekAgo = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 6 * 86400000L));
        for (File log : phone.camera.logFolder().listFiles()) { // the camera's logs: today, 2, 5 and 12 days ago
            boolean recent = log.getName().compareTo(weekAgo) >= 0;
            assertEquals(log.getName(), recent, new File(phone.outside.uploadedLogs(), log.getName()).exists());
        }
        assertTrue(phone.top() instanceof SettingsActivity);
    }

    @Test
    public void emptyTextWifiOffNoLogsAndNoNetworkAreShown() throws Exception {
        Phone phone = openFeedback();
        phone.type("et_contact_info", "13800138000");
        phone.click("btn_submit");
        // With only the contact field filled in, submit is refused with a single toast.
        assertEquals(Arrays.asList("Please enter your feedback"), phone.newToasts());

        // Wi-Fi is switched back on right after the check so the later steps run with it.
        phone.wifiManager().setWifiEnabled(false);
        phone.click("btn_upload_log");
        assertEquals(Arrays.asList("Wi-Fi is off"), phone.newToasts());
        phone.wifiManager().setWifiEnabled(true);

        // With the camera's log folder emptied, the log screen turns btn_next into Try again and
        // leaves it enabled so the user can retry.
        for (File log : phone.camera.logFolder().listFiles()) {
            log.delete();
        }
        phone.click("btn_upload_log");
        assertTrue(phone.settleUntil(() -> phone.top() instanceof CameraLogActivity
                && "Try again".equals(((Button) phone.view("btn_next")).getText().toString()), 10000));
        Button next = (Button) phone.view("btn_next");
        assertTrue(next.isEnabled());
        phone.back();

        phone.type("et_feedback", "The stitching line shows");
        // The post count is taken before the servers stop, so the final assert can show that the
        // failed submit added no post.
        int posted = phone.outside.posts().size();
        phone.outside.stop();
        phone.click("btn_submit");
        assertTrue(phone.toastShows("No network", 10000));
        assertEquals(posted, phone.outside.posts().size());
    }
}

/*
 * Launches the app with the camera address set to the loopback host, and checks that the launcher
 * lands on the home screen with its four main buttons visible and its photo, video and
 * camera-files labels shown.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvenor.explore.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: from the launcher to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }

    @Test
    public void launcherOpensHomeScreenWithItsButtons() throws Exception {
        Phone phone = new Phone();
        phone.pointAtCamera("127.0.0.1");

        assertTrue(phone.launch() instanceof MainActivity);

        for (String button : new String[]{"btn_camera", "btn_record", "btn_camera_file", "btn_wifi"}) {
            // The button id is the assert message, so a failure names the hidden button.
            assertEquals(button, View.VISIBLE, phone.view(button).getVisibility());
        }
        assertTrue(phone.texts().containsAll(java.util.Arrays.asList("Photo", "Video", "Camera files")));
    }
}

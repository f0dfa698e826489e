/*
 * Walks from settings to camera info and on to the Wi-Fi password screen, then checks the password
 * change against phone.camera. A valid password reaches the camera and leads home after the
 * restart notice. Invalid or mismatched ones are refused by toast without reaching the camera. A
 * camera told to fail its change command shows a failure dialog that keeps the screen.
 * openPasswordScreen does the shared navigation, and cameraAsDefault clears the camera.fail
 * property and resets the camera after every test so neither carries over.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenor.explore.ui.MainActivity;
import com.cyvenor.explore.ui.UpdateWifiActivity;
import com.cyvenor.explore.ui.WiFiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.CameraStandIn;

/**
 * Camera info shows the camera's serial number and leads to changing the camera's Wi-Fi password:
 * the password rules, the change sent to the camera, the reboot notice back home, the failure
 * notice; switching the network opens the system Wi-Fi settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiTest {

    @After
    public void cameraAsDefault() throws Exception {
        Phone.closeAll();
        System.clearProperty("camera.fail");
        // reset is called on the started camera so a password changed in one test is back to its
        // default in the next.
        CameraStandIn.start().reset();
    }

    /** Settings → camera info → change the Wi-Fi password → the password screen. */
    private static Phone openPasswordScreen() throws Exception {
        // Items 4 and then 1 are list rows on the settings and camera info screens, so reordering
        // those lists breaks these taps.
        Phone phone = SettingsTest.openSettings();
        phone.connectedTo("insta12345");
        // The serial number line checked next is filled from the camera, so the link must be up
        // before camera info is opened.
        phone.untilLinked();
        phone.item(4, false);
        assertTrue(phone.texts().toString(), phone.settleUntil(() -> phone.texts().contains("Serial number: CAM20240001"), 10000));
        phone.item(1, false);
        assertTrue(phone.top() instanceof WiFiActivity);
        phone.click("btn_change_wifi");
        // Index 0 is read because btn_change_wifi hands out the first intent this phone passes to
        // the system.
        assertEquals("android.settings.WIFI_SETTINGS", phone.handedToSystem.get(0).getAction());
        phone.click("btn_update_wifi");
        assertTrue(phone.settleUntil(() -> phone.top() instanceof UpdateWifiActivity, 10000));
        return phone;
    }

    @Test
    public void newPasswordIsSentAndTheAppGoesHome() throws Exception {
        Phone phone = openPasswordScreen();
        assertTrue(phone.texts().contains("Connected to insta12345"));
        phone.type("et_new_password", "abc12345");
        phone.type("et_confirm_password", "abc12345");
        phone.click("btn_confirm");

        assertTrue(phone.settleUntil(() -> phone.texts().contains("The camera Wi-Fi is restarting, please reconnect"), 10000));
        assertEquals("abc12345", phone.camera.apPassword());
        phone.tap("OK");
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void badPasswordsAndCameraRefusalAreShown() throws Exception {
        Phone phone = openPasswordScreen();
        String password = phone.camera.apPassword();
        // Each value breaks a rule: one has a space, one is empty, and abc1234 has seven
        // characters, one below the minimum of eight; the bad value itself is the assert message,
        // so a failure names the case.
        for (String bad : new String[]{"abc 12345", "", "abc1234"}) {
            phone.type("et_new_password", bad);
            phone.type("et_confirm_password", bad);
            phone.click("btn_confirm");
            assertEquals(bad, Arrays.asList("The password must have 8 to 16 letters or digits"), phone.newToasts());
        }
        phone.type("et_new_password", "abc12345");
        phone.type("et_confirm_password", "abc12346");
        phone.click("btn_confirm");
        assertEquals(Arrays.asList("The passwords differ"), phone.newToasts());
        // After all refused attempts the camera still has its old password, which shows these
        // checks happen before anything is sent.
        assertEquals(password, phone.camera.apPassword());

        // camera.fail names the command the camera should refuse, and reset runs after it is set.
        System.setProperty("camera.fail", "changeAPPassword");
        phone.camera.reset();
        // Only the confirm field is retyped: the new-password field still holds abc12345 from the
        // mismatch case, so the two now match and the request goes to the failing camera.
        phone.type("et_confirm_password", "abc12345");
        phone.click("btn_confirm");
        assertTrue(phone.settleUntil(() -> phone.texts().contains("The camera Wi-Fi password could not be changed"), 10000));
        phone.tap("OK");
        assertTrue(phone.top() instanceof UpdateWifiActivity);
    }
}

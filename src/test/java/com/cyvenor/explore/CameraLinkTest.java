/*
 * Runs the home screen against phone.camera, which the app reaches at a loopback address, and
 * checks what the link does. The tests cover syncing the serial number and counts, opening the
 * camera files, and prompting an app or firmware update from the firmware version. They also cover
 * a refused connection, dropping a silent camera, joining camera Wi-Fi from the list and offering
 * an app update. Most tests start through homeOnCameraWifi, which sets the firmware before launch.
 * received scans the lines the camera got for a given command name.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.widget.Button;
import android.widget.EditText;

import com.cyvenor.explore.ui.CameraActivity2;
import com.cyvenor.explore.ui.MainActivity;
import com.cyvenor.explore.ui.UpdateFirmwareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The camera link and the home screen's jobs against the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    /**
     * Assigned by each test, either through homeOnCameraWifi or directly, and read by received, so
     * received works only after a test has set it.
     */
    private Phone phone;

    @After
    public void tearDown() {
        Phone.closeAll();
    }

    /**
     * The firmware is set before launch so it is in place when the app first talks to the camera;
     * connectedTo gives the phone an insta-style SSID like the ones the Wi-Fi list test expects to
     * see listed.
     */
    private Phone homeOnCameraWifi(String firmware) throws Exception {
        phone = new Phone();
        phone.camera.setFirmware(firmware);
        phone.pointAtCamera("127.0.0.1");
        phone.connectedTo("insta12345");
        phone.launch();
        // Both the link and the serial number must be present before the test goes on; the extra
        // settle(500) gives further queued work time to run before anything is asserted.
        phone.settleUntil(() -> CameraConnection.getInstance().isConnected() && Insta360Application.getSerialNumber() != null, 5000);
        phone.settle(500);
        return phone;
    }

    /**
     * The pattern includes both quotes around the name, so only an exact cmd value counts:
     * "queryOffset" matches "cmd":"queryOffset" but not "cmd":"queryOffsetX".
     */
    private boolean received(String command) {
        for (String line : phone.camera.received()) {
            if (line.contains("\"cmd\":\"" + command + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeSyncsWithTheCameraAndOpensItsFiles() throws Exception {
        homeOnCameraWifi("3.2.1");

        // These values are what phone.camera reports, so changing the camera's sample data changes
        // these expected strings.
        assertEquals("CAM20240001", Insta360Application.getSerialNumber());
        assertEquals("3", Insta360Application.getPhotoNum());
        assertEquals("2", Insta360Application.getVideoNum());
        assertEquals("Connected to insta12345", ((Button) phone.view("btn_wifi")).getText().toString());
        assertTrue(phone.view("btn_camera").isEnabled());
        assertTrue(phone.view("btn_record").isEnabled());

        phone.click("btn_camera_file");
        phone.settleUntil(() -> phone.top() instanceof CameraActivity2, 5000);

        assertTrue(received("queryOffset"));
        assertTrue(received("syncTime"));
        assertTrue(phone.top() instanceof CameraActivity2);

        // The next start reports the stored serial and counts.
        phone.close();
        phone.launch();
        // The post is matched by path prefix and two form fields, so other fields and their order
        // do not matter; the wait is bounded at 5000 ms.
        assertTrue(phone.settleUntil(() -> phone.outside.posts().stream().anyMatch(post ->
                post.startsWith("/Home/Index/recordCameraData") && post.contains("serial_number=CAM20240001")
                        && post.contains("photo_num=3")), 5000));
    }

    @Test
    public void newerFirmwareAsksForTheAppUpdatePage() throws Exception {
        // 3.2.2 is one step above the 3.2.1 that the home test runs without a prompt, so this hits
        // the newer-firmware branch.
        homeOnCameraWifi("3.2.2");

        assertTrue(phone.settleUntil(() -> phone.texts().contains("Please update the app"), 10000));
        phone.tap("Update");

        Intent page = phone.handedToSystem.get(phone.handedToSystem.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.acme.example/product/camera-4k/download", page.getDataString());
        // On the app-update branch the camera never gets queryOffset, so the file sync is not
        // started there.
        assertFalse(received("queryOffset"));
    }

    @Test
    public void olderFirmwareOpensTheFirmwareGuide() throws Exception {
        // 3.2.0 is one step below 3.2.1, the other side of the same version check.
        homeOnCameraWifi("3.2.0");

        assertTrue(phone.settleUntil(() -> phone.texts().contains("Please update the camera firmware"), 10000));
        phone.tap("Update");

        assertTrue(phone.top() instanceof UpdateFirmwareActivity);
    }

    @Test
    public void cameraThatRefusesTheConnectionLeavesTheButtonsOff() throws Exception {
        phone = new Phone();
        phone.pointAtCamera("127.0.0.2");
        phone.connectedTo("insta12345");
        phone.launch();

        assertTrue(phone.toastShows("Disconnected from the camera Wi-Fi", 10000));
        assertFalse(phone.view("btn_camera").isEnabled());
        assertFalse(CameraConnection.getInstance().isConnected());
    }

    @Test
    public void silentCameraIsDroppedAndTheScreenGoesHome() throws Exception {
        homeOnCameraWifi("3.2.1");
        phone.start(new Intent().setClassName(phone.app, "com.cyvenor.explore.ui.CameraInfoActivity"));
        // The camera goes silent only after the info screen is on top, so the disconnect dialog is
        // expected on that screen and its button leads home.
        phone.camera.setSilent(true);

        // Heartbeats every 2 s; after 10 s without a reply the link is dropped.
        assertTrue(phone.settleUntil(() -> phone.texts().contains("The camera is disconnected"), 25000));
        assertFalse(CameraConnection.getInstance().isConnected());
        phone.tap("Back to home");
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void wifiListJoinsTheCameraWithTheSavedPassword() throws Exception {
        homeOnCameraWifi("3.2.1");
        // HomeNet is scanned alongside the camera network so that the filter in the list is
        // exercised: only insta54321 must appear.
        phone.scanFinds("insta54321", "HomeNet");

        phone.click("btn_wifi");
        List<String> texts = phone.texts();
        assertTrue(texts.contains("insta54321"));
        assertFalse(texts.contains("HomeNet"));

        phone.tap("insta54321");
        phone.type("et_password", "secret123");
        phone.tap("OK");

        // The last configured network is taken as the one just joined; WifiConfiguration holds an
        // ASCII SSID and key inside double quotes, hence the quoted expectations.
        List<WifiConfiguration> networks = phone.wifiManager().getConfiguredNetworks();
        WifiConfiguration joined = networks.get(networks.size() - 1);
        assertEquals("\"insta54321\"", joined.SSID);
        assertEquals("\"secret123\"", joined.preSharedKey);

        // Reopening the same network must prefill the password typed above, which shows it was
        // saved for that SSID.
        phone.click("btn_wifi");
        phone.tap("insta54321");
        assertEquals("secret123", ((EditText) phone.view("et_password")).getText().toString());
        phone.tap("Cancel");

        // The last handed-off intent is read because the list may already hold earlier ones from
        // this phone.
        phone.click("btn_wifi");
        phone.tap("Other Wi-Fi");
        assertEquals("android.settings.WIFI_SETTINGS", phone.handedToSystem.get(phone.handedToSystem.size() - 1).getAction());
    }

    @Test
    public void newerAppVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // Set before homeOnCameraWifi launches the app, and cleared in finally so that a failure
        // here cannot leave a newer version in place for later tests.
        System.setProperty("outside.versionCode", "2");
        try {
            homeOnCameraWifi("3.2.1");
            assertTrue(phone.settleUntil(() -> phone.texts().contains("Update now"), 10000));
            assertTrue(phone.texts().contains("Later"));

            // The app saves the package under the phone's fixed /sdcard path.
            java.io.File apk = new java.io.File("/sdcard/updateAPK/Insta360.apk");
            // The folder is created and any earlier file removed, so apk.exists can only turn true
            // through this download.
            new java.io.File("/sdcard").mkdirs();
            apk.delete();
            phone.tap("Update now");

            assertTrue(phone.settleUntil(apk::exists, 10000));
        } finally {
            System.clearProperty("outside.versionCode");
        }
    }
}

/*
 * Drives the settings screen of a simulated phone under Robolectric. Each test reaches it through
 * openSettings, then taps rows by position or by text, and checks the visible texts, toasts,
 * files, and the traffic recorded by the phone's outside servers and camera. Tests that change
 * what the servers offer set the outside.versionCode and outside.apk system properties before
 * opening settings. serversAsDefault then closes every Phone, clears those properties and starts
 * the servers again, so each test begins from defaults. Rows are addressed by index: 0 app
 * settings, 2 app update, 7 about, 8 power-line frequency.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.cyvenor.explore.model.Setting;
import com.cyvenor.explore.ui.AppSettingsActivity;
import com.cyvenor.explore.ui.SettingsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.OutsideServers;

/**
 * The settings hub from the home screen's menu: its rows with the app and firmware versions, the
 * app-update check against the outside servers, app settings (clear cache), about/terms and the
 * 50/60 Hz choice sent to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The user's way to the settings: the app pointed at the stand-in camera, home, menu. */
    static Phone openSettings() throws Exception {
        // The camera address is set before launch so the app links to the local camera. The 300 ms
        // settle lets home finish before the menu is used. The final wait fails the test if
        // SettingsActivity is not on top within 10 s.
        Phone phone = new Phone();
        phone.pointAtCamera("127.0.0.1");
        phone.launch();
        phone.untilLinked();
        phone.settle(300);
        phone.menu("action_settings");
        assertTrue(phone.settleUntil(() -> phone.top() instanceof SettingsActivity, 10000));
        return phone;
    }

    @After
    public void serversAsDefault() throws Exception {
        // Phones are closed first. The properties are cleared before the servers start again, so a
        // version override from one test does not carry into the next.
        Phone.closeAll();
        System.clearProperty("outside.versionCode");
        System.clearProperty("outside.apk");
        OutsideServers.start();
    }

    @Test
    public void listShowsVersionsAndTheUpdateCheckFindsTheLatest() throws Exception {
        Phone phone = openSettings();

        // Waits for labels and version values together, since the values can fill in after the
        // rows appear. On failure the message shows what was on screen.
        assertTrue(phone.texts().toString(), phone.settleUntil(() -> phone.texts().containsAll(Arrays.asList("App settings",
                "Getting started", "App update", "1.0.1", "Firmware update", "3.2.1", "Camera info")), 10000));

        // Reading toasts here discards those already raised, so later reads only see what the
        // update tap causes.
        phone.newToasts();
        phone.item(2, false);
        assertTrue(phone.toastShows("This is the latest version", 10000));
        // The last request sent to the outside servers must report the installed version, 1.0.1.
        assertTrue(phone.outside.posts().get(phone.outside.posts().size() - 1).contains("appVersion=1.0.1"));
    }

    @Test
    public void newerVersionIsDownloadedButNotInstalledUnverified() throws Exception {
        File offered = new File("target/resources.ap_"); // this app's own package, offered as version 2
        // A versionCode of 2 makes the server advertise a newer build, so the app offers the
        // update dialog.
        System.setProperty("outside.versionCode", "2");
        System.setProperty("outside.apk", offered.getPath());
        Phone phone = openSettings();
        // The app saves the package under the phone's fixed /sdcard path.
        File download = new File("/sdcard/updateAPK/Insta360.apk");
        // Creates /sdcard so the app has somewhere to write the downloaded package.
        new File("/sdcard").mkdirs();

        phone.item(2, false);
        assertTrue(phone.texts().toString(), phone.settleUntil(() ->
                phone.texts().containsAll(Arrays.asList("New version1.0.1", "Update now", "Later")), 10000));
        phone.tap("Update now");
        // Equal lengths mark the download as finished; the byte comparison below then checks the
        // content.
        assertTrue(phone.settleUntil(() -> download.length() == offered.length(), 10000));

        assertArrayEquals(Files.readAllBytes(offered.toPath()), Files.readAllBytes(download.toPath()));
        // The package's signatures can't be read here, so the app's check keeps it from installing.
        assertTrue(phone.handedToSystem.isEmpty());
    }

    @Test
    public void failedDownloadClosesItsProgressDialog() throws Exception {
        System.setProperty("outside.versionCode", "2");
        Phone phone = openSettings();
        phone.item(2, false);
        assertTrue(phone.settleUntil(() -> phone.texts().contains("Update now"), 10000));
        // The server is stopped only after the dialog is up, so the version check succeeds and the
        // download itself fails.
        phone.outside.stop();
        phone.tap("Update now");
        assertTrue(phone.toastShows("No network connection", 10000));
        // The progress dialog's text must be gone once the failure toast has shown.
        assertFalse(phone.texts().toString(), phone.texts().contains(phone.app.getString(R.string.info_message_updating)));
    }

    @Test
    public void unreachableServerShowsNothing() throws Exception {
        Phone phone = openSettings();
        phone.newToasts();
        phone.outside.stop();
        phone.item(2, false);
        // A fixed wait is used because nothing is supposed to appear, so there is no condition to
        // poll for.
        phone.settle(800);
        assertFalse(phone.texts().toString(), phone.texts().contains("Checking the version…"));
        assertEquals(new ArrayList<String>(), phone.newToasts());
        OutsideServers.start();
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        Phone phone = openSettings();
        // 2048 bytes in the external cache plus 1024 in the internal cache make 3072 bytes, which
        // the app shows as 3.00KB.
        File cached = new File(phone.app.getExternalCacheDir(), "20240101.log");
        Files.write(cached.toPath(), new byte[2048]);
        Files.write(new File(phone.app.getCacheDir(), "http.cache").toPath(), new byte[1024]);

        phone.item(0, false);
        assertTrue(phone.top() instanceof AppSettingsActivity);
        assertTrue(phone.texts().toString(), phone.texts().contains("3.00KB"));
        // Row 0 of app settings clears the cache; OK confirms its dialog.
        phone.item(0, false);
        phone.tap("OK");

        assertEquals(Arrays.asList("Cache cleared"), phone.newToasts());
        assertFalse(cached.exists());
        // After clearing, the size row reads 0B.
        assertTrue(phone.texts().toString(), phone.texts().contains("0B"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTerms() throws Exception {
        Phone phone = openSettings();
        phone.item(7, false);
        assertTrue(phone.texts().toString(), phone.texts().contains("Version 1.0.1"));

        phone.click("tv_agreement");
        // loadPage has the phone's web engine load the WebView's page. The page must contain the
        // terms path, and the progress bar must be hidden once it has loaded.
        String page = phone.loadPage("webView");

        assertTrue(page, page.contains("www.vendor.example/product/camera-4k/terms"));
        assertEquals(View.GONE, phone.view("pb_loading").getVisibility());
    }

    @Test
    public void powerLineFrequencyIsStoredAndSentToTheCamera() throws Exception {
        Phone phone = openSettings();
        // The count is taken first so that only messages caused by this change are examined.
        int before = phone.camera.received().size();
        phone.item(8, false);
        phone.tap("50hz");
        // Waits for at least two power_line_frequency messages; the result is not asserted here
        // because the checks below cover it.
        phone.settleUntil(() -> phone.camera.received().stream().filter(l -> l.contains("power_line_frequency")).count() >= 2, 10000);

        ListView rows = (ListView) phone.view("listView");
        assertEquals("50hz", ((Setting) rows.getAdapter().getItem(8)).getVersion());
        assertEquals(50, Insta360Application.getPowerLineFrequency());
        List<String> sent = new ArrayList<>();
        for (String line : phone.camera.received().subList(before, phone.camera.received().size())) {
            // Each received line is parsed as JSON. Only lines whose data.property is
            // power_line_frequency are kept, recorded as index=value; lines without data are
            // skipped.
            JsonObject data = JsonParser.parseString(line).getAsJsonObject().getAsJsonObject("data");
            if (data != null && data.has("property")
                    && "power_line_frequency".equals(data.get("property").getAsString())) {
                sent.add(data.get("index").getAsInt() + "=" + data.get("value").getAsInt());
            }
        }
        // Exactly two messages, index 0 then index 1, each with value 1.
        assertEquals(Arrays.asList("0=1", "1=1"), sent);
    }
}

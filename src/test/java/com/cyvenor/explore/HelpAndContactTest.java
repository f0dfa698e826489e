/*
 * Opens the help screens from their three entry points and checks that each web view loads a page
 * from the app's assets, identified by a title or an element id. A second test follows the contact
 * screen. Saving the QR code writes a non-empty file to the public Pictures folder and moves on to
 * the next screen, and the web page row hands a view intent to the system. Item indexes and back
 * presses depend on the list order and on the screen stack built up by the earlier steps.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.cyvenor.explore.ui.GettingStartActivity;
import com.cyvenor.explore.ui.SettingsActivity;
import com.cyvenor.explore.ui.SpliceActivity;
import com.cyvenor.explore.ui.UpdateFirmwareActivity;
import com.cyvenor.explore.ui.WeChatActivity;
import com.cyvenor.explore.ui.WechatNextActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * The help pages (getting started from the settings and from the Wi-Fi list, stitching from the
 * home screen, firmware update) load their pages from the app's assets; contact us saves the
 * WeChat code to the album and hands the web page to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndContactTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }

    @Test
    public void helpPagesLoadTheirAssets() throws Exception {
        Phone phone = SettingsTest.openSettings();
        phone.item(1, false);
        assertTrue(phone.top() instanceof GettingStartActivity);
        assertTrue(phone.loadPage("webView").contains("<title>Getting started</title>"));
        phone.back();
        phone.item(3, false);
        assertTrue(phone.top() instanceof UpdateFirmwareActivity);
        assertTrue(phone.loadPage("webView").contains("<title>Firmware update</title>"));
        phone.back();
        // The second back leaves settings for the home screen, where tv_splice is.
        phone.back();

        phone.click("tv_splice");
        assertTrue(phone.top() instanceof SpliceActivity);
        assertTrue(phone.loadPage("webView").contains("id=\"jiaozhun\""));
        phone.back();

        // The scan gives the Wi-Fi list something to show; row 0 of that list opens getting
        // started on its nowifi part, not on the page the settings entry loads.
        phone.scanFinds("HomeNetwork");
        phone.click("btn_wifi");
        phone.item(0, false);
        assertTrue(phone.top() instanceof GettingStartActivity);
        assertTrue(phone.loadPage("webView").contains("id=\"nowifi\""));
    }

    @Test
    public void contactSavesTheWeChatCodeAndOpensThePage() throws Exception {
        Phone phone = SettingsTest.openSettings();
        phone.item(5, false);
        assertTrue(phone.texts().containsAll(Arrays.asList("WeChat", "Web page")));

        phone.item(0, false);
        assertTrue(phone.top() instanceof WeChatActivity);
        phone.click("btn_save");
        assertEquals(Arrays.asList("Saved to the album"), phone.newToasts());
        // The file is looked up by its fixed name in the public Pictures directory; a length above
        // zero shows that bytes were written.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File saved = new File(pictures, "wechat_qrcode.png");
        assertTrue(saved.length() > 0);
        assertTrue(phone.top() instanceof WechatNextActivity);
        phone.click("iv_close");
        phone.back();

        phone.item(1, false);
        // Index 0 is used because this row hands out the first intent this phone passes to the
        // system.
        Intent page = phone.handedToSystem.get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("www.facebook.com", page.getData().getHost());
        phone.back();
        assertTrue(phone.top() instanceof SettingsActivity);
    }
}

/*
 * Changes the app language from settings and checks both dialog answers. Restart relaunches on the
 * home screen with the stored language code and translated labels. Cancelling keeps the code and
 * the checked box. Row 1 on the language screen stores code 1, and row 0 stores code 0.
 */
package com.cyvenor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;

import com.cyvenor.explore.ui.LanguageActivity;
import com.cyvenor.explore.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * App settings → language: a choice asks to restart; restarting relaunches the app in that
 * language, cancelling keeps the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void closePhones() {
        Phone.closeAll();
    }

    @Test
    public void chosenLanguageRelaunchesTheAppInIt() throws Exception {
        Phone phone = SettingsTest.openSettings();
        // Row 0 of settings opens the app settings, whose row 1 is the language screen.
        phone.item(0, false);
        assertTrue(phone.texts().containsAll(Arrays.asList("Language", "Follow the system")));
        phone.item(1, false);
        assertTrue(phone.top() instanceof LanguageActivity);

        phone.item(1, false);
        assertTrue(phone.texts().contains("Restart the app to apply?"));
        phone.tap("Restart");

        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("1", Insta360Application.getLanguage());
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("设置", "拍照", "录像")));

        // After the relaunch the labels are Chinese, so the dialog buttons below are tapped by
        // their Chinese text.
        phone.menu("action_settings");
        phone.item(0, false);
        phone.item(1, false);
        // Row 2 is tapped only to raise the dialog, which is then cancelled; the check boxes must
        // still show row 1's choice.
        phone.item(2, false);
        phone.tap("取消");
        assertEquals("1", Insta360Application.getLanguage());
        LanguageActivity screen = (LanguageActivity) phone.top();
        assertTrue(((CheckBoxPreference) screen.findPreference("china")).isChecked());
        assertFalse(((CheckBoxPreference) screen.findPreference("english")).isChecked());
        phone.item(0, false);
        phone.tap("重启");
        assertEquals("0", Insta360Application.getLanguage());
    }
}

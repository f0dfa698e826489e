/*
 * Switches the app's resource locale according to a language setting code.
 */
package com.cyvenor.explore.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {

    public static void setLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // "2" picks English, "1" simplified Chinese and "0" the default locale. Any other code
        // leaves the locale as it was, though the configuration is still reapplied.
        if (language.equals("2")) {
            configuration.locale = Locale.ENGLISH;
        } else if (language.equals("1")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("0")) {
            configuration.locale = Locale.getDefault();
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }
}

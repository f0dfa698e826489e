package com.cyvenor.instasdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the players still show their first-run guide; kept in the app's preferences, so the
 * guide shows once per installation.
 */
public class GuidePreference {
    private static final String KEY_SHOW_GUIDE = "show_player_guide";
    private final SharedPreferences prefs;

    public GuidePreference(Context context) {
        prefs = context.getSharedPreferences("insta360_config", Context.MODE_PRIVATE);
    }

    public boolean isShowGuide() {
        return prefs.getBoolean(KEY_SHOW_GUIDE, true);
    }

    public void setShowGuide(boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_GUIDE, show).apply();
    }
}

/*
 * Single-choice dialog callback for the power-line frequency setting. Picking a different entry
 * stores 50 or 60 in the camera profile. It then reapplies a shutter value of 400 for index 0 and
 * index 1, and refreshes the settings list.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvenor.explore.Insta360Application;
import com.cyvenor.explore.model.CameraProfile;

class PowerLineFrequencyChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {
    private final SettingsActivity activity;
    private final int selectedIndex;

    PowerLineFrequencyChoiceCallback(SettingsActivity activity, int selectedIndex) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Picking the entry that was already selected changes nothing.
        if (selectedIndex != which) {
            int freq;
            if (which == 0) {
                freq = 50;
                CameraProfile.setPowerLineFrequency(freq);
            } else if (1 == which) {
                freq = 60;
                CameraProfile.setPowerLineFrequency(freq);
            }

            Insta360Application.setShutter(400, 0);
            Insta360Application.setShutter(400, 1);
            // Row 8 of the settings list shows the label at the chosen index. For example, which 1
            // stores 60 and displays frequencyOptions[1].
            activity.settingItems.get(8).setVersion(activity.frequencyOptions[which]);
            activity.settingsAdapter.setSettings(activity.settingItems);
        }

        // Returning true lets the dialog accept the selection.
        return true;
    }
}

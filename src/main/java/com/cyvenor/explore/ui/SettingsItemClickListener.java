/*
 * List item click handler that sends the tapped row's position to the settings activity's onNext
 * method. The row id and view are ignored, so the position alone identifies the setting.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.widget.AdapterView;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    private final SettingsActivity$$ViewBinder binder;
    private final SettingsActivity activity;

    SettingsItemClickListener(SettingsActivity$$ViewBinder binder, SettingsActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onNext(position);
    }
}

/*
 * Alert item handler that always reports choice 1 to the activity's onUpdateChoice, whatever item
 * or position was clicked.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.widget.OnAlertItemListener;

class OptionOneSelectListener implements OnAlertItemListener {
    private final SettingsActivity activity;

    OptionOneSelectListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(Object item, int position) {
        activity.onUpdateChoice(1);
    }
}

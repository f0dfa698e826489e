/*
 * Check-change handler that calls the activity's changeWhiteBalanceMode on every toggle, checked
 * or unchecked; the new isChecked value and the button are not passed on.
 */
package com.cyvenor.explore.ui;

import android.widget.CompoundButton;

class WhiteBalanceModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final TakePhotoActivity$$ViewBinder binder;
    private final TakePhotoActivity activity;

    WhiteBalanceModeCheckListener(TakePhotoActivity$$ViewBinder binder, TakePhotoActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.changeWhiteBalanceMode();
    }
}

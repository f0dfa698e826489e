/*
 * Toggle listener that calls TakeRecordActivity.changeExposureMode on every check change; the new
 * checked value is not passed on.
 */
package com.cyvenor.explore.ui;

import android.widget.CompoundButton;

class ExposureModeCheckListener2 implements CompoundButton.OnCheckedChangeListener
{
    final TakeRecordActivity$$ViewBinder binder;
    final TakeRecordActivity activity;

    ExposureModeCheckListener2(TakeRecordActivity$$ViewBinder binder, TakeRecordActivity activity)
    {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        activity.changeExposureMode();
    }
}

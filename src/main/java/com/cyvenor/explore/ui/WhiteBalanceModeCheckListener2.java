/*
 * Toggle listener that calls TakeRecordActivity.changeWhiteBalanceMode on every check change; the
 * new checked value is not passed to the activity.
 */
package com.cyvenor.explore.ui;

import android.widget.CompoundButton;

class WhiteBalanceModeCheckListener2 implements CompoundButton.OnCheckedChangeListener
{
    final TakeRecordActivity$$ViewBinder binder;
    final TakeRecordActivity activity;

    WhiteBalanceModeCheckListener2(TakeRecordActivity$$ViewBinder binder, TakeRecordActivity activity)
    {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        activity.changeWhiteBalanceMode();
    }
}

/*
 * Checkbox listener that passes the new checked state of a TakeRecordActivity switch straight to
 * the activity's denoise method.
 */
package com.cyvenor.explore.ui;

import android.widget.CompoundButton;

class DenoiseCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final TakeRecordActivity$$ViewBinder binder;
    final TakeRecordActivity activity;

    DenoiseCheckListener(TakeRecordActivity$$ViewBinder binder, TakeRecordActivity activity)
    {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        activity.denoise(b);
    }
}

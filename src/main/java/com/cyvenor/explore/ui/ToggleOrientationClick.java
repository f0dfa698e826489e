/*
 * Debounced click handler for a TakeRecordActivity view that calls the activity's
 * toggleOrientation method on each accepted click.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ToggleOrientationClick extends DebouncingOnClickListener
{
    final TakeRecordActivity$$ViewBinder binder;
    final TakeRecordActivity activity;

    ToggleOrientationClick(TakeRecordActivity$$ViewBinder binder, TakeRecordActivity activity)
    {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        activity.toggleOrientation();
    }
}

/*
 * Debounced click handler for a TakeRecordActivity view; each accepted click calls the activity's
 * baseEdit, and the view argument is not read.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BaseEditClick extends DebouncingOnClickListener
{
    final TakeRecordActivity$$ViewBinder binder;
    final TakeRecordActivity activity;

    BaseEditClick(TakeRecordActivity$$ViewBinder binder, TakeRecordActivity activity)
    {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
        activity.baseEdit();
    }
}

/*
 * Forwards a debounced tap on the operate button to StitchImageActivity.toggleOperate; the view
 * binder argument is accepted but not kept, so only the target is held.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * StitchImageActivity's operate button: touch or gyroscope control.
 */
class OperateClickListener extends DebouncingOnClickListener {
    private final StitchImageActivity target;

    OperateClickListener(StitchImageActivity$$ViewBinder<?> binder, StitchImageActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.toggleOperate();
    }
}

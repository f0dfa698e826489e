/*
 * Forwards a debounced tap on the screen-mode button to StitchImageActivity.toggleScreen; the view
 * binder argument is accepted but not kept.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * StitchImageActivity's screen button: single or VR double screen.
 */
class ScreenClickListener extends DebouncingOnClickListener {
    private final StitchImageActivity target;

    ScreenClickListener(StitchImageActivity$$ViewBinder<?> binder, StitchImageActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.toggleScreen();
    }
}

/*
 * Binds the toolbar, tips text and Next button of CameraLogActivity from the source view and
 * attaches a click listener to the button; unbind nulls all three fields.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class CameraLogActivity$$ViewBinder<T extends CameraLogActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
    // The description names both the field and next because this view serves the field and the
    // click handler; the listener is given both the binder and the target.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'next'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new CameraLogNextClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.tvTips = null;
    target.btnNext = null;
  }
}

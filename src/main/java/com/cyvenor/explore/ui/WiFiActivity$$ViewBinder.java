/*
 * Fills the activity's toolbar field from the layout and gives both Wi-Fi buttons click listeners,
 * each holding this binder and the activity. unbind clears only the field, leaving both listeners
 * on their buttons.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

/**
 * Binds the toolbar and wires btn_update_wifi to 'updateWifi' and btn_change_wifi to
 * 'changeWifi'.
 */
public class WiFiActivity$$ViewBinder<T extends WiFiActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // Each lookup fails with its quoted description if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.btn_update_wifi, "method 'updateWifi'");
    view.setOnClickListener(new WiFiUpdateClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_change_wifi, "method 'changeWifi'");
    view.setOnClickListener(new WiFiChangeClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}

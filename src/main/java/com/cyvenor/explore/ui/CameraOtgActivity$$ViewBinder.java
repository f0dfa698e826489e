/*
 * ButterKnife binder for CameraOtgActivity: bind looks up the log TextView and the ListView by id,
 * throwing if either is missing, and stores them in the activity's fields. It also routes
 * debounced clicks on the load button to load(). unbind clears only the two fields, so the click
 * listener stays on the button.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvenor.explore.R;

public class CameraOtgActivity$$ViewBinder<T extends com.cyvenor.explore.ui.CameraOtgActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_log, "field 'tvLog'");
    target.tvLog = finder.castView(view, R.id.tv_log, "field 'tvLog'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.btn_load, "method 'load'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.load();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvLog = null;
    target.listView = null;
  }
}

/*
 * Fills the activity's toolbar field from the layout and gives the save button a click listener.
 * unbind clears only that field, so the listener stays on the button.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

/**
 * Binds the toolbar and wires btn_save to 'save'.
 */
public class WeChatActivity$$ViewBinder<T extends WeChatActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in ButterKnife's error when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.btn_save, "method 'save'");
    view.setOnClickListener(new WeChatSaveClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}

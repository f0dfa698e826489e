/*
 * Binds the toolbar and IP text field of UpdateIPActivity and attaches a click listener to the
 * confirm button. On unbind only the two fields are cleared.
 */
package com.cyvenor.explore.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class UpdateIPActivity$$ViewBinder<T extends UpdateIPActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.et_ip, "field 'etIp'");
    target.etIp = finder.castView(view, R.id.et_ip, "field 'etIp'");
    // The button itself is not stored in a field. The quoted text names confirm as the method the
    // click is meant to reach, and the listener is given both this binder and the target.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    view.setOnClickListener(
      new UpdateIPConfirmClickListener(this,target)
    );
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.etIp = null;
  }
}

/*
 * Binds the toolbar, Wi-Fi name label and both password fields of UpdateWifiActivity. It also
 * attaches click listeners to the confirm and cancel buttons, which are not kept as fields. On
 * unbind only the four fields are cleared, and the listeners stay on their buttons.
 */
package com.cyvenor.explore.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class UpdateWifiActivity$$ViewBinder<T extends UpdateWifiActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.tv_wifi_name, "field 'tvWifiName'");
    target.tvWifiName = finder.castView(view, R.id.tv_wifi_name, "field 'tvWifiName'");
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword'");
    target.etNewPassword = finder.castView(view, R.id.et_new_password, "field 'etNewPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    // The quoted text names changeApPassword as the method this click is meant to reach. The
    // listener gets both the binder and the target.
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'changeApPassword'");
    view.setOnClickListener(
      new UpdateWifiPasswordClickListener(this,target)
    );
    // The same view variable is reused. The cancel button gets its own listener, whose description
    // names cancel as the method it is meant to reach.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view.setOnClickListener(
      new UpdateWifiCancelClickListener(this,target)
    );
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.tvWifiName = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
  }
}

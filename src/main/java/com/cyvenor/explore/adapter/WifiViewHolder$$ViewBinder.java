/*
 * Fills and clears the tvSsid field of a WifiViewHolder from the row view it is bound to.
 */
package com.cyvenor.explore.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

// ButterKnife finds this binder by the holder's class name plus "$$ViewBinder".
public class WifiViewHolder$$ViewBinder<T extends WifiViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no tv_ssid view, so a missing id fails at bind
    // time rather than later.
    view = finder.findRequiredView(source, R.id.tv_ssid, "field 'tvSsid'");
    target.tvSsid = finder.castView(view, R.id.tv_ssid, "field 'tvSsid'");
  }

  @Override
  public void unbind(T target) {
    target.tvSsid = null;
  }
}

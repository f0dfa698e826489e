/*
 * Binds the policy screen's toolbar, loading progress bar and web view. bind finds each view by id
 * in the source, fails if the view is absent, and casts it into the matching target field. unbind
 * sets all three fields back to null.
 */
package com.cyvenor.explore.ui;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

public class PolicyActivity$$ViewBinder<T extends PolicyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.pbLoading = finder.castView(finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'"), R.id.pb_loading, "field 'pbLoading'");
    target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.pbLoading = null;
    target.webView = null;
  }
}

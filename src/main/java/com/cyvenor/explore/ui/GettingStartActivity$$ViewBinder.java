/*
 * Wires the getting-started screen's toolbar and web view: bind looks up each required view by id
 * in the source and casts it into the target's field, and unbind sets both fields back to null.
 */
package com.cyvenor.explore.ui;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

public class GettingStartActivity$$ViewBinder<T extends GettingStartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mToolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.webView = finder.castView(finder.findRequiredView(source, R.id.webView, "field 'webView'"), R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.webView = null;
  }
}

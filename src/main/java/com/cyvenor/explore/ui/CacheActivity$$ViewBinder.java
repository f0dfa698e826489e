package com.cyvenor.explore.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

/**
 * Binds each view by id. findRequiredView fails when an id is missing from the layout.
 */
public class CacheActivity$$ViewBinder<T extends CacheActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvList'");
    target.rvList = finder.castView(view, R.id.rv_list, "field 'rvList'");
    view = finder.findRequiredView(source, R.id.layout_toolbar, "field 'layoutToolbar'");
    target.layoutToolbar = finder.castView(view, R.id.layout_toolbar, "field 'layoutToolbar'");
    view = finder.findRequiredView(source, R.id.tv_delete, "method 'delete'");
    view.setOnClickListener(new CacheDeleteClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_rename, "method 'rename'");
    view.setOnClickListener(new CacheRenameClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.rvList = null;
    target.layoutToolbar = null;
  }
}

/*
 * Looks up each required view of the cache file screen by id and casts it into the matching
 * activity field. It also attaches click listeners that call the activity's delete and rename
 * methods. unbind nulls the same five fields so the activity no longer holds the views.
 */
package com.cyvenor.explore.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvenor.explore.R;

public class CacheFileActivity$$ViewBinder<T extends CacheFileActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the given description when the layout lacks the
    // id, so a layout that drops one of these views breaks binding at once.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.layout_toolbar, "field 'layoutToolbar'");
    target.layoutToolbar = finder.castView(view, R.id.layout_toolbar, "field 'layoutToolbar'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'delete'");
    target.tvDelete = finder.castView(view, R.id.tv_delete, "field 'tvDelete'");
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // calls delete only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_rename, "field 'tvRename' and method 'rename'");
    target.tvRename = finder.castView(view, R.id.tv_rename, "field 'tvRename'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rename();
      }
    });
    // Only the field is bound here; this view gets no click handler.
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.layoutToolbar = null;
    target.tvDelete = null;
    target.tvRename = null;
    target.tvDownload = null;
  }
}

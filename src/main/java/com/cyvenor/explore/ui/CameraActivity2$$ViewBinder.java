/*
 * Generated view binder that looks up each required view of the camera-file screen by resource id,
 * casts it into the matching field of the activity and wires click listeners for the download and
 * delete buttons. The lookup string passed with each id names the field or method it serves and
 * appears in the error when a view is absent. It must run after the layout is set, because bind
 * reads views from the source.
 */
package com.cyvenor.explore.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class CameraActivity2$$ViewBinder<T extends CameraActivity2> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.rv_list, "field 'rvList'");
    target.rvList = finder.castView(view, R.id.rv_list, "field 'rvList'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
    target.pbLoading = finder.castView(view, R.id.pb_loading, "field 'pbLoading'");
    view = finder.findRequiredView(source, R.id.layout_toolbar, "field 'layoutToolbar'");
    target.layoutToolbar = finder.castView(view, R.id.layout_toolbar, "field 'layoutToolbar'");
    view = finder.findRequiredView(source, R.id.tv_rename, "field 'tvRename'");
    target.tvRename = finder.castView(view, R.id.tv_rename, "field 'tvRename'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'batchDownload'");
    target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
    // The download button is both stored in a field and given a click listener that forwards to
    // the activity.
    view.setOnClickListener(new BatchDownloadClickListener(this, target));
    // The delete button only gets a click listener, so no field holds it and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.tv_delete, "method 'deleteSelectedFile'");
    view.setOnClickListener(new DeleteClickListener(this, target));
  }

  /**
   * Clears only the view fields; listeners already set on the views stay attached.
   */
  @Override
  public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.rvList = null;
    target.pbLoading = null;
    target.layoutToolbar = null;
    target.tvRename = null;
    target.tvDownload = null;
  }
}

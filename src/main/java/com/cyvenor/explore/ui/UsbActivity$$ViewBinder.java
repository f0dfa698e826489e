/*
 * Binds UsbActivity's views. bind looks up seven views by id in source and casts each into the
 * matching field of target. It also gives tv_delete and tv_download click listeners, each built
 * with this binder and the target. unbind clears the same seven fields. findRequiredView fails
 * with the quoted description when an id is absent from the layout.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class UsbActivity$$ViewBinder<T extends UsbActivity> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.rv_list, "field 'rvList'");
        target.rvList = finder.castView(view, R.id.rv_list, "field 'rvList'");
        view = finder.findRequiredView(source, R.id.layout_toolbar, "field 'layoutToolbar'");
        target.layoutToolbar = finder.castView(view, R.id.layout_toolbar, "field 'layoutToolbar'");
        // The description also names the method because this view gets a click listener as well.
        // The tv_rename view below gets none.
        view = finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'deleteButton'");
        target.tvDelete = finder.castView(view, R.id.tv_delete, "field 'tvDelete'");
        view.setOnClickListener(new UsbDeleteClickListener(this,target));
        view = finder.findRequiredView(source, R.id.tv_rename, "field 'tvRename'");
        target.tvRename = finder.castView(view, R.id.tv_rename, "field 'tvRename'");
        view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'batchDownload'");
        target.tvDownload = finder.castView(view, R.id.tv_download, "field 'tvDownload'");
        view.setOnClickListener(new UsbBatchDownloadClickListener(this,target));
    }

    /**
     * Nulls every field that bind set, so the target keeps no view references. The click listeners
     * set in bind stay on their views.
     */
    @Override public void unbind(T target) {
        target.swipeRefreshLayout = null;
        target.toolbar = null;
        target.rvList = null;
        target.layoutToolbar = null;
        target.tvDelete = null;
        target.tvRename = null;
        target.tvDownload = null;
    }
}

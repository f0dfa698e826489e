/*
 * Finds the three text views of a cached-file row inside the source view and stores them on a
 * CacheFileAdapter.ViewHolder. `unbind` clears them again. Each lookup calls `findRequiredView`
 * and then `castView`. Both calls pass the field name as the description used when the view is
 * missing or has the wrong type.
 */
package com.cyvenor.explore.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class CacheFileAdapter$ViewHolder$$ViewBinder<T extends CacheFileAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.<TextView>castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
        target.tvSize = finder.<TextView>castView(view, R.id.tv_size, "field 'tvSize'");
        view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
        target.tvDownload = finder.<TextView>castView(view, R.id.tv_download, "field 'tvDownload'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the holder's references to the row's views.
        target.tvName = null;
        target.tvSize = null;
        target.tvDownload = null;
    }
}

package com.cyvenor.explore.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class CacheAdapter$CacheViewHolder$$ViewBinder<T extends CacheAdapter.CacheViewHolder> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_thumb, "field 'ivThumb'");
        target.ivThumb = finder.<ImageView>castView(view, R.id.iv_thumb, "field 'ivThumb'");
        view = finder.findRequiredView(source, R.id.iv_video, "field 'ivVideo'");
        target.ivVideo = finder.<ImageView>castView(view, R.id.iv_video, "field 'ivVideo'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.<TextView>castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'");
        target.tvSize = finder.<TextView>castView(view, R.id.tv_size, "field 'tvSize'");
        view = finder.findRequiredView(source, R.id.tv_download, "field 'tvDownload'");
        target.tvDownload = finder.<TextView>castView(view, R.id.tv_download, "field 'tvDownload'");
    }

    @Override
    public void unbind(T target) {
        target.ivThumb = null;
        target.ivVideo = null;
        target.tvName = null;
        target.tvSize = null;
        target.tvDownload = null;
    }
}

package com.cyvenor.explore.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class AppSettingsAdapter$ViewHolder$$ViewBinder<T extends AppSettingsAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.<TextView>castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv_size, "field 'tvSize'");
        target.tvSize = finder.<TextView>castView(view, R.id.iv_size, "field 'tvSize'");
    }

    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.tvSize = null;
    }
}

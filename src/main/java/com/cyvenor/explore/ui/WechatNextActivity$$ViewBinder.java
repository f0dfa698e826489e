/*
 * Binds WechatNextActivity by finding iv_close in source and giving it a
 * WechatNextCloseClickListener built with the target. unbind does nothing, since no field is set.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvenor.explore.R;

public class WechatNextActivity$$ViewBinder<T extends WechatNextActivity> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_close, "method 'close'");
        view.setOnClickListener(new WechatNextCloseClickListener(this,target));
    }

    @Override public void unbind(T target) {
    }
}

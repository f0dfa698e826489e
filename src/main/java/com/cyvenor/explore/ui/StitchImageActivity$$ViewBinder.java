/*
 * Connects StitchImageActivity's four annotated view fields to the views in its layout and puts
 * click listeners on the screen and operate buttons. bind must run after the layout is set, since
 * each view is required. unbind clears the same four fields.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

public class StitchImageActivity$$ViewBinder<T extends StitchImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_media_container, "field 'layoutMeidaContainer'");
    target.layoutMeidaContainer = finder.castView(view, R.id.layout_media_container, "field 'layoutMeidaContainer'");
    view = finder.findRequiredView(source, R.id.ib_screen, "field 'mIbScreen' and method 'toggleScreen'");
    target.mIbScreen = finder.castView(view, R.id.ib_screen, "field 'mIbScreen'");
    // The description string passed to findRequiredView names toggleScreen as the method this
    // listener serves; the operate listener below names toggleOperate.
    view.setOnClickListener(new ScreenClickListener(this, target));
    view = finder.findRequiredView(source, R.id.ib_operate, "field 'mIbOperate' and method 'toggleOperate'");
    target.mIbOperate = finder.castView(view, R.id.ib_operate, "field 'mIbOperate'");
    view.setOnClickListener(new OperateClickListener(this, target));
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'rajawaliSurfaceView'");
    target.rajawaliSurfaceView = finder.castView(view, R.id.surfaceView, "field 'rajawaliSurfaceView'");
  }

  @Override public void unbind(T target) {
    target.layoutMeidaContainer = null;
    target.mIbScreen = null;
    target.mIbOperate = null;
    target.rajawaliSurfaceView = null;
  }
}

/*
 * ButterKnife binder for ImageActivity. bind looks up each view by id, throwing if a required one
 * is missing, and stores the nine views in the activity's fields. It attaches debounced click
 * listeners that call toggleScreen, toggleOperate, prev, next and back. The download button gets
 * no listener here, because ImageActivity sets or removes it itself depending on whether the image
 * is cached. The back button is wired to back() without being kept in a field.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvenor.explore.R;

public class ImageActivity$$ViewBinder<T extends com.cyvenor.explore.ui.ImageActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_player_header, "field 'layoutPlayerHeader'");
    target.layoutPlayerHeader = finder.castView(view, R.id.layout_player_header, "field 'layoutPlayerHeader'");
    // The field name is spelled as the activity declares it; renaming one side without the other
    // breaks compilation here.
    view = finder.findRequiredView(source, R.id.layout_media_container, "field 'layoutMeidaContainer'");
    target.layoutMeidaContainer = finder.castView(view, R.id.layout_media_container, "field 'layoutMeidaContainer'");
    view = finder.findRequiredView(source, R.id.ib_screen, "field 'mIbScreen' and method 'toggleScreen'");
    target.mIbScreen = finder.castView(view, R.id.ib_screen, "field 'mIbScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleScreen();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_operate, "field 'mIbOperate' and method 'toggleOperate'");
    target.mIbOperate = finder.castView(view, R.id.ib_operate, "field 'mIbOperate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleOperate();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_download, "field 'mIbDownload'");
    target.mIbDownload = finder.castView(view, R.id.ib_download, "field 'mIbDownload'");
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'rajawaliSurfaceView'");
    target.rajawaliSurfaceView = finder.castView(view, R.id.surfaceView, "field 'rajawaliSurfaceView'");
    view = finder.findRequiredView(source, R.id.ib_prev, "field 'mIbPrev' and method 'prev'");
    target.mIbPrev = finder.castView(view, R.id.ib_prev, "field 'mIbPrev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prev();
      }
    });
    view = finder.findRequiredView(source, R.id.ib_next, "field 'mIbNext' and method 'next'");
    target.mIbNext = finder.castView(view, R.id.ib_next, "field 'mIbNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_filename, "field 'mTvFilename'");
    target.mTvFilename = finder.castView(view, R.id.tv_filename, "field 'mTvFilename'");
    // The description names only the method because ib_back has no field; it is used in the error
    // message if the view is missing.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Nulls the nine fields, but the views keep their listeners, which still refer to the target.
   */
  @Override
  public void unbind(T target) {
    target.layoutPlayerHeader = null;
    target.layoutMeidaContainer = null;
    target.mIbScreen = null;
    target.mIbOperate = null;
    target.mIbDownload = null;
    target.rajawaliSurfaceView = null;
    target.mIbPrev = null;
    target.mIbNext = null;
    target.mTvFilename = null;
  }
}

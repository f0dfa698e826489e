/*
 * Connects MainActivity's layout to its fields and click handlers for ButterKnife: bind finds each
 * required view by id, assigns the five field views to the target, and attaches one listener
 * object per click method on six views; unbind clears those five fields.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvenor.explore.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field or method in that failure; castView does the same when the view has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.btn_wifi, "field 'btnWiFi' and method 'connect'");
    target.btnWiFi = finder.castView(view, R.id.btn_wifi, "field 'btnWiFi'");
    view.setOnClickListener(
      new ConnectClickListener(this,target)
    );
    view = finder.findRequiredView(source, R.id.btn_camera_file, "field 'btnCameraFile' and method 'openCameraFile'");
    target.btnCameraFile = finder.castView(view, R.id.btn_camera_file, "field 'btnCameraFile'");
    view.setOnClickListener(
      new OpenCameraFileClickListener(this,target)
    );
    view = finder.findRequiredView(source, R.id.btn_camera, "field 'btnCamera' and method 'takeCamera'");
    target.btnCamera = finder.castView(view, R.id.btn_camera, "field 'btnCamera'");
    view.setOnClickListener(
      new TakeCameraClickListener(this,target)
    );
    view = finder.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'takeRecord'");
    target.btnRecord = finder.castView(view, R.id.btn_record, "field 'btnRecord'");
    view.setOnClickListener(
      new TakeRecordClickListener(this,target)
    );
    // These two views only get click listeners and have no field to assign, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.btn_cache_file, "method 'openCacheFile'");
    view.setOnClickListener(
      new OpenCacheFileClickListener(this,target)
    );
    view = finder.findRequiredView(source, R.id.tv_splice, "method 'openSplice'");
    view.setOnClickListener(
      new OpenSpliceClickListener(this,target)
    );
  }

  /**
   * Listeners stay attached to the views; only the target's references are dropped.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.btnWiFi = null;
    target.btnCameraFile = null;
    target.btnCamera = null;
    target.btnRecord = null;
  }
}

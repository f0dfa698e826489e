package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Butter Knife binding. Debouncing drops a second tap arriving in the same frame, so
 * openCameraFile() runs once per burst.
 */
class OpenCameraFileClickListener
  extends DebouncingOnClickListener
{
  final MainActivity$$ViewBinder binder;
  final MainActivity target;
  
  OpenCameraFileClickListener(MainActivity$$ViewBinder paramMainActivity$$ViewBinder, MainActivity paramMainActivity)
  {
    this.binder = paramMainActivity$$ViewBinder;
    this.target = paramMainActivity;
  }
  
  public void doClick(View paramView)
  {
    this.target.openCameraFile();
  }
}

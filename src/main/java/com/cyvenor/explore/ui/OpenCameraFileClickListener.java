/*
 * Listens for clicks on a bound view and calls openCameraFile on the main activity. The debouncing
 * base class filters rapid repeat clicks before doClick runs.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenCameraFileClickListener
  extends DebouncingOnClickListener
{
  final MainActivity$$ViewBinder binder;
  final MainActivity target;
  
  OpenCameraFileClickListener(MainActivity$$ViewBinder mainActivity$$ViewBinder, MainActivity mainActivity)
  {
    this.binder = mainActivity$$ViewBinder;
    this.target = mainActivity;
  }
  
  public void doClick(View view)
  {
    this.target.openCameraFile();
  }
}

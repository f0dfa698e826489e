package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced Butter Knife binding. Repeated taps within one frame collapse into a single
 * openSplice() call.
 */
class OpenSpliceClickListener
  extends DebouncingOnClickListener
{
  final MainActivity$$ViewBinder binder;
  final MainActivity target;
  
  OpenSpliceClickListener(MainActivity$$ViewBinder paramMainActivity$$ViewBinder, MainActivity paramMainActivity)
  {
    this.binder = paramMainActivity$$ViewBinder;
    this.target = paramMainActivity;
  }
  
  public void doClick(View paramView)
  {
    this.target.openSplice();
  }
}

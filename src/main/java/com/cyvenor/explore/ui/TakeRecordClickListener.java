package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced Butter Knife binding. A double tap triggers takeRecord() only once, so recording is
 * not toggled twice.
 */
class TakeRecordClickListener
  extends DebouncingOnClickListener
{
  final MainActivity$$ViewBinder binder;
  final MainActivity target;
  
  TakeRecordClickListener(MainActivity$$ViewBinder paramMainActivity$$ViewBinder, MainActivity paramMainActivity)
  {
    this.binder = paramMainActivity$$ViewBinder;
    this.target = paramMainActivity;
  }
  
  public void doClick(View paramView)
  {
    this.target.takeRecord();
  }
}

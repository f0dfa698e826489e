package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
 * double tap calls connect() once.
 */
class ConnectClickListener
  extends DebouncingOnClickListener
{
  final MainActivity$$ViewBinder binder;
  final MainActivity target;
  
  ConnectClickListener(MainActivity$$ViewBinder paramMainActivity$$ViewBinder, MainActivity paramMainActivity)
  {
    this.binder = paramMainActivity$$ViewBinder;
    this.target = paramMainActivity;
  }
  
  public void doClick(View paramView)
  {
    this.target.connect();
  }
}

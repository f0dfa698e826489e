/*
 * Listens for clicks on a bound view and calls openCacheFile on the main activity. The debouncing
 * base class filters rapid repeat clicks before doClick runs.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenCacheFileClickListener
  extends DebouncingOnClickListener
{
  final MainActivity$$ViewBinder binder;
  final MainActivity target;
  
  OpenCacheFileClickListener(MainActivity$$ViewBinder mainActivity$$ViewBinder, MainActivity mainActivity)
  {
    this.binder = mainActivity$$ViewBinder;
    this.target = mainActivity;
  }
  
  public void doClick(View view)
  {
    this.target.openCacheFile();
  }
}

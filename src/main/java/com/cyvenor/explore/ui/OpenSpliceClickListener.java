/*
 * Listens for clicks on a bound view and calls openSplice on the main activity. The debouncing
 * base class filters rapid repeat clicks before doClick runs.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OpenSpliceClickListener
  extends DebouncingOnClickListener
{
  final MainActivity$$ViewBinder binder;
  final MainActivity target;
  
  OpenSpliceClickListener(MainActivity$$ViewBinder mainActivity$$ViewBinder, MainActivity mainActivity)
  {
    this.binder = mainActivity$$ViewBinder;
    this.target = mainActivity;
  }
  
  public void doClick(View view)
  {
    this.target.openSplice();
  }
}

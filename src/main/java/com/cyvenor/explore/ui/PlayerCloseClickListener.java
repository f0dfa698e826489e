/*
 * Forwards a tap on the bound view to PlayerActivity.closeClick() through Butterknife's
 * DebouncingOnClickListener, which ignores rapid repeated clicks.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayerCloseClickListener extends DebouncingOnClickListener
{
  final PlayerActivity$$ViewBinder binder;
  final PlayerActivity activity;

  PlayerCloseClickListener(PlayerActivity$$ViewBinder binder, PlayerActivity activity)
  {
    this.binder = binder;
    this.activity = activity;
  }

  public void doClick(View view)
  {
    this.activity.closeClick();
  }
}

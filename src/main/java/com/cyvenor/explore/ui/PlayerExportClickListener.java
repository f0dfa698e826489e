/*
 * Forwards a tap on the bound view to PlayerActivity.export() through Butterknife's
 * DebouncingOnClickListener, which ignores rapid repeated clicks.
 */
package com.cyvenor.explore.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayerExportClickListener extends DebouncingOnClickListener
{
  final PlayerActivity$$ViewBinder binder;
  final PlayerActivity activity;

  PlayerExportClickListener(PlayerActivity$$ViewBinder binder, PlayerActivity activity)
  {
    this.binder = binder;
    this.activity = activity;
  }

  public void doClick(View view)
  {
    this.activity.export();
  }
}

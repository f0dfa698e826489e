/*
 * Receives frame-rate updates from the renderer. The body is empty, so each fps value is
 * discarded.
 */
package com.cyvenor.explore.ui;

import org.rajawali3d.util.OnFPSUpdateListener;

class PlayerFpsListener implements OnFPSUpdateListener
{
  final PlayerActivity activity;

  PlayerFpsListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onFPSUpdate(double fps)
  {
  }
}

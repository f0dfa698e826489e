/*
 * Once the player is prepared, starts playback through the renderer's player delegate unless the
 * activity is paused. It sets playing to true in either case.
 */
package com.cyvenor.explore.ui;

import org.rajawali3d.materials.textures.ISurfacePlayer;

class PlayerPreparedListener
  implements  ISurfacePlayer.OnPreparedListener
{
  final PlayerActivity activity;

  PlayerPreparedListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onPrepared(ISurfacePlayer player) {
    if (!this.activity.paused) {
      this.activity.panoRenderer.getTextureHolder().getPlayerDelegate().start();
    }
    this.activity.playing = true;
  }
}

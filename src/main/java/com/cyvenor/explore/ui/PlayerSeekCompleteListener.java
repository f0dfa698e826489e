/*
 * When a seek finishes, sets PlayerActivity.progressVisible to true. The player argument is not
 * read.
 */
package com.cyvenor.explore.ui;

import org.rajawali3d.materials.textures.ISurfacePlayer;

class PlayerSeekCompleteListener implements ISurfacePlayer.OnSeekCompleteListener
{
  final PlayerActivity activity;

  PlayerSeekCompleteListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onSeekComplete(ISurfacePlayer surfacePlayer)
  {
    this.activity.progressVisible = true;
  }
}

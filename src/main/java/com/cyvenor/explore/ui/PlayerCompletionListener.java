/*
 * When playback reaches the end, sets the play button back to the play icon and clears
 * PlayerActivity.playing so the activity's state matches the stopped player.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

import org.rajawali3d.materials.textures.ISurfacePlayer;

class PlayerCompletionListener
  implements  ISurfacePlayer.OnCompletionListener
{
  final PlayerActivity activity;

  PlayerCompletionListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public void onCompletion(ISurfacePlayer player) {
    this.activity.mIbPlay.setBackgroundResource(R.mipmap.btn_play_normal);
    this.activity.playing = false;
  }
}

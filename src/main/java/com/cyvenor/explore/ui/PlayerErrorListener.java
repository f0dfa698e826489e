/*
 * On any player error, shows the file-error toast and dismisses the activity's dialog. The what
 * and extra codes are ignored.
 */
package com.cyvenor.explore.ui;

import com.cyvenor.explore.R;

import org.rajawali3d.materials.textures.ISurfacePlayer;

class PlayerErrorListener
  implements  ISurfacePlayer.OnErrorListener
{
  final PlayerActivity activity;

  PlayerErrorListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public boolean onError(ISurfacePlayer player, int what, int extra)
  {
    this.activity.showToast(this.activity.getString(R.string.file_error));
    this.activity.dismissDialog();
    // Returning false tells the player the error was not handled here.
    return false;
  }
}

/*
 * Shows the player's buffering events in PlayerActivity. Codes 1 and 3 set isLoading and show the
 * progress layout, code 2 clears isLoading and hides it, and every code is logged with its extra
 * value.
 */
package com.cyvenor.explore.ui;

import android.util.Log;
import android.view.View;

import com.cyvenor.explore.R;

import org.rajawali3d.materials.textures.ISurfacePlayer;

class PlayerInfoListener
  implements ISurfacePlayer.OnInfoListener
{
  final PlayerActivity activity;

  PlayerInfoListener(PlayerActivity activity)
  {
    this.activity = activity;
  }

  public boolean onInfo(ISurfacePlayer player, int what, int extra) {
    switch (what) {
      // buffering started
      case 1:
        // While isLoading is true, PlayerStateListener.onPositionChanged stops moving the seek
        // bar, so buffering freezes the thumb.
        this.activity.isLoading = true;
        this.activity.mLayoutProgress.setVisibility(View.VISIBLE);
        this.activity.mTvProgress.setText(R.string.buffering_loading);
        Log.i(PlayerActivity.TAG, "onInfo start what:" + what + " extra:" + extra);
        break;
      // buffering ended
      case 2:
        this.activity.isLoading = false;
        this.activity.mLayoutProgress.setVisibility(View.GONE);
        Log.i(PlayerActivity.TAG, "onInfo end what:" + what + " extra:" + extra);
        break;
      // buffering progress, extra holds the percentage
      case 3:
        this.activity.isLoading = true;
        this.activity.mLayoutProgress.setVisibility(View.VISIBLE);
        // The percentage in extra becomes the argument to buffering_text, so an extra of 45 shows
        // 45 in the progress label.
        this.activity.mTvProgress.setText(this.activity.getString(R.string.buffering_text, new Object[] { Integer.valueOf(extra) }));
        Log.i(PlayerActivity.TAG, "onInfo progress what:" + what + " extra:" + extra);
        break;
      default:
        // Other codes change no state and are only logged.
        Log.i(PlayerActivity.TAG, "onInfo what:" + what + " extra:" + extra);
        break;
    }

    // Returning false leaves the event unconsumed for the player.
    return false;
  }
}
